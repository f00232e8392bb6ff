/*
 * Reads a count-prefixed list of QuestInfo records into the ServerRequests singleton, replacing
 * its itemList, then dispatches the command id. Each record parses itself from the same stream, so
 * the records must follow the count back to back.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import elnofen.model.QuestInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BuffListReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);
            ServerRequests.getInstance().itemCount = dis.readInt();
            int size = ServerRequests.getInstance().itemCount;
            // Rejects a count larger than the bytes left: count 10 with 6 bytes remaining throws,
            // the catch prints it, and dispatch is not reached.
            if(size > bais.available()){
                throw new IOException("Invalid item count: " + size);
            }
            // With a count of zero or less, itemCount is updated but the previous itemList is
            // kept, and dispatch still runs.
            if(size > 0){
                ServerRequests.getInstance().itemList = null;
                ServerRequests.getInstance().itemList = new QuestInfo[size];
                for(int i = 0; i < size; i++){
                    ServerRequests.getInstance().itemList[i] = new QuestInfo();
                    ServerRequests.getInstance().itemList[i].readFrom(dis);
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
