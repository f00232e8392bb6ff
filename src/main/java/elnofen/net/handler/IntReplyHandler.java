/*
 * Reads a single big-endian 32-bit integer from the payload into WorldRequests.level and then
 * dispatches the received command through WorldRequests.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class IntReplyHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // readInt needs four bytes. A shorter payload, such as three bytes, throws
            // EOFException, so level is not updated and dispatch never runs.
            WorldRequests.getInstance().level = 
                dis.readInt();
            
            WorldRequests.getInstance().dispatch(command);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
