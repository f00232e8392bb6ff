/*
 * Reads a single string into ServerRequests.note and dispatches the command id.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class NameReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);

            // The string carries a two-byte length prefix, so even an empty note needs 2 bytes;
            // fewer throw EOFException, which the catch prints before dispatch is reached.
            ServerRequests.getInstance().note = dis.readUTF();
            ServerRequests.getInstance().dispatch(cmdId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
