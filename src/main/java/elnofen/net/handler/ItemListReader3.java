/*
 * Reads an int count followed by that many TaskRewardInfo records into the ServerRequests
 * singleton's skills array, then dispatches the command id. Each record reads itself from the
 * shared stream, so each must consume exactly its own bytes.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import elnofen.model.TaskRewardInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemListReader3 extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);

            ServerRequests.getInstance().buffCount = dis.readInt();
            int size = ServerRequests.getInstance().buffCount;
            // A count above the remaining byte total throws; for example, 8 with 3 bytes left goes
            // to the catch, and dispatch is skipped.
            if (size > bais.available()) {
                throw new IOException("Invalid item count: " + size);
            }
            // Zero or a negative count still sets buffCount but keeps the earlier skills array,
            // and dispatch proceeds.
            if (size > 0) {
                ServerRequests.getInstance().skills = null;
                ServerRequests.getInstance().skills = new TaskRewardInfo[size];
                for (int i = 0; i < size; i++) {
                    ServerRequests.getInstance().skills[i] = new TaskRewardInfo();
                    ServerRequests.getInstance().skills[i].readFrom(dis);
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
