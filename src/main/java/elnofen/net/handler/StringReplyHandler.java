/*
 * Reads one length-prefixed string into GameData.announcementText and then has GameData dispatch
 * the received command.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class StringReplyHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // readUTF needs a two-byte length followed by that many bytes. A truncated payload
            // throws, leaving the old text in place and skipping dispatch.
            GameData.getInstance().announcementText = 
                dis.readUTF();
            
            GameData.getInstance().dispatch(command);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
