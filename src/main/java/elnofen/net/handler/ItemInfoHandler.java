/*
 * Decodes a reply laid out as a signed byte, a 32-bit int and a length-prefixed string into three
 * WorldRequests fields, then dispatches the command.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemInfoHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            WorldRequests.getInstance().resultCode = 
                dis.readByte();
            WorldRequests.getInstance().level = 
                dis.readInt();
            // readUTF reads a two-byte length and then that many bytes of modified UTF-8. If this
            // read fails, resultCode and level already hold the new values but dispatch is
            // skipped.
            WorldRequests.getInstance().message = 
                dis.readUTF();
           
            WorldRequests.getInstance().dispatch(command);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
