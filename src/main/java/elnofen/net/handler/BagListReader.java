/*
 * Decodes one packet body into the shared GameData instance. It reads a result byte and a UTF
 * text, then two count-prefixed lists: one of CooldownState and one of YuanbaoUpdate, each element
 * filling itself from the same stream. Once every field is read it calls dispatch with the packet
 * flag. Any exception is printed and skips dispatch, leaving whatever fields were already set.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.CooldownState;
import elnofen.model.YuanbaoUpdate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class BagListReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;
        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            GameData.getInstance().resultType = in_s.readByte();
            GameData.getInstance().resultText = in_s.readUTF();
            // Cleared first, so a count of zero or below leaves cooldowns null instead of holding
            // the previous packet's list; readByte returns wire bytes 128 to 255 as negative
            // values.
            GameData.getInstance().cooldowns = null;
            byte len = in_s.readByte();
            if (len > 0) {
                GameData.getInstance().cooldowns = new CooldownState[len];
                for (int i = 0; i < len; i++) {
                    GameData.getInstance().cooldowns[i] = new CooldownState();
                    GameData.getInstance().cooldowns[i].readFrom(in_s);
                }
            }
            GameData.getInstance().statList = null;
            len = in_s.readByte();
            if (len > 0) {
                GameData.getInstance().statList = new YuanbaoUpdate[len];
                for (int i = 0; i < len; i++) {
                    GameData.getInstance().statList[i] = new YuanbaoUpdate();
                    GameData.getInstance().statList[i].readFrom(in_s);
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
