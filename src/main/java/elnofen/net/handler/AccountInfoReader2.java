/*
 * Decodes one fixed-layout record from a byte array into fields of the shared ServerRequests
 * singleton, then asks that singleton to dispatch the command id. The fields are read strictly in
 * order: a byte, two strings, a byte, an int, seven strings and a final int, so the sender must
 * write the same types in the same order.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AccountInfoReader2 extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);
            // Each readUTF consumes a two-byte length and then modified UTF-8 bytes, so "ab" takes
            // 4 bytes; a short buffer throws EOFException after the earlier fields have already
            // been overwritten.
            ServerRequests.getInstance().gender = dis.readByte();
            ServerRequests.getInstance().password = dis.readUTF();
            ServerRequests.getInstance().title = dis.readUTF();
            ServerRequests.getInstance().rank = dis.readByte();
            ServerRequests.getInstance().score = dis.readInt();
            ServerRequests.getInstance().description = dis.readUTF();
            ServerRequests.getInstance().url = dis.readUTF();
            ServerRequests.getInstance().tag = dis.readUTF();
            ServerRequests.getInstance().guildName = dis.readUTF();
            ServerRequests.getInstance().memo = dis.readUTF();
            ServerRequests.getInstance().extra = dis.readUTF();
            ServerRequests.getInstance().count = dis.readInt();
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
