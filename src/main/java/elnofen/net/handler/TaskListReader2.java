/*
 * Reads an int count, then that many ShopItemInfo records, into the ServerRequests singleton's
 * buffs array, then dispatches the command id. The count is kept in score, the same field
 * AccountInfoReader2 fills with a plain int.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import elnofen.model.ShopItemInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TaskListReader2 extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);
            ServerRequests.getInstance().score = dis.readInt();
            int size = ServerRequests.getInstance().score;
            // A count larger than the remaining bytes throws; for example, 20 with 12 bytes left
            // is printed by the catch, and dispatch is skipped.
            if (size > bais.available()) {
                throw new IOException("Invalid item count: " + size);
            }
            // A count of zero or less updates score but keeps the prior buffs array, and dispatch
            // still runs.
            if (size > 0) {
                ServerRequests.getInstance().buffs = null;
                ServerRequests.getInstance().buffs = new ShopItemInfo[size];
                for (int i = 0; i < size; i++) {
                    ServerRequests.getInstance().buffs[i] = new ShopItemInfo();
                    ServerRequests.getInstance().buffs[i].readFrom(dis);
                }
            }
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
