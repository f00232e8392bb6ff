/*
 * Decodes a store packet into GameData: a state byte, a UTF text and a byte count, then that many
 * YuanbaoUpdate records, each filled by its own readFrom call, into storeList. It then calls
 * dispatch with the packet flag; an exception is printed, and dispatch is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.YuanbaoUpdate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TaskListReader extends BasePacket {

	private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
        
    	ByteArrayInputStream is = null;
        DataInputStream in_s = null;

        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            int len = 0;
            GameData.getInstance().storeState = in_s.readByte();
            GameData.getInstance().storeText = in_s.readUTF();
            len = in_s.readByte();
            // Cleared after the count is read. A failure while reading the state, text or count
            // leaves the previous storeList in place, while a failure inside the loop leaves a
            // partly filled array.
            GameData.getInstance().storeList = null;
            // A count of zero or below, including wire values 128 to 255, leaves storeList null.
            if (len > 0) {
                GameData.getInstance().storeList = new YuanbaoUpdate[len];
                for (int i = 0; i < len; i++) {
                    GameData.getInstance().storeList[i] = new YuanbaoUpdate();
                    GameData.getInstance().storeList[i].readFrom(in_s);
                }
            }
            GameData.getInstance().dispatch(Packetflag);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                is.close();
            }
            if (in_s != null) {
                in_s.close();
            }
        }
    }
}
