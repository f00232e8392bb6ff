/*
 * Decodes a duel-slot packet into GameData: four signed bytes for duelState, arenaId, slotC and
 * duelCount, then duelCount LabelledValue entries filled by their read method, then
 * dispatch(code). A read failure prints the exception and skips dispatch, and an array already
 * allocated stays partly filled, with null slots after the failing entry.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.LabelledValue;

public class PlayerSlotPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            GameData.getInstance().duelState = dis.readByte();
            GameData.getInstance().arenaId = dis.readByte();
            GameData.getInstance().slotC = dis.readByte();
            GameData.getInstance().duelCount = dis.readByte();
            // duelCount also serves as the entry count, so a count of 5 makes the loop read five
            // LabelledValue records in sequence from the same stream.
            byte len = GameData.getInstance().duelCount;
            // duelRequests is cleared even when the count is zero or negative, whereas ItemListPacket
            // keeps its old array in that case.
            GameData.getInstance().duelRequests = null;
            if (len > 0) {
                GameData.getInstance().duelRequests = new LabelledValue[len];
                for (byte i = 0; i < len; i++) {
                    GameData.getInstance().duelRequests[i] = new LabelledValue();
                    GameData.getInstance().duelRequests[i].read(dis);
                }
            }
            GameData.getInstance().dispatch(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
