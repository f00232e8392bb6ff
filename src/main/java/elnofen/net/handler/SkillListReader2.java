/*
 * Reads a byte, a string, a byte and a string, then a byte-sized count of NicknameInfo records and
 * a closing status byte, into the ServerRequests singleton before dispatching the command id. The
 * records sit between label and status, so each NicknameInfo must consume exactly its own bytes
 * for status to line up.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import elnofen.model.NicknameInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SkillListReader2 extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);
            ServerRequests.getInstance().gender = dis.readByte();
            ServerRequests.getInstance().password = dis.readUTF();
            ServerRequests.getInstance().slot = dis.readByte();
            ServerRequests.getInstance().label = dis.readUTF();

            // The count is a signed byte, so it allows at most 127 records; a byte of 0x80 or
            // above reads as negative and, like zero, leaves the previous records array in place
            // while status is still read next.
            ServerRequests.getInstance().tier = dis.readByte();
            int size = ServerRequests.getInstance().tier;
            if (size > 0) {
                ServerRequests.getInstance().records = null;
                ServerRequests.getInstance().records = new NicknameInfo[size];
                for (int i = 0; i < size; i++) {
                    ServerRequests.getInstance().records[i] = new NicknameInfo();
                    ServerRequests.getInstance().records[i].readFrom(dis);
                }
            }
            ServerRequests.getInstance().status = dis.readByte();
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
