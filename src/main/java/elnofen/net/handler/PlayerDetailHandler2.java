/*
 * Decodes a full player detail packet into GameData: a state byte, a target id, four int gauges, a
 * buff byte and level, then two counted lists (YuanbaoUpdate entries, then AccountInfo entries)
 * with a byte between them. Each list is cleared before its count is checked, so a zero or
 * negative count leaves it null. Dispatch runs only after every field has been read.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.AccountInfo;
import elnofen.model.YuanbaoUpdate;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the full player details and their two lists into GameData.
 */
public class PlayerDetailHandler2 extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().playerState = din.readByte();
            GameData.getInstance().targetId = din.readUTF();

            GameData.getInstance().targetMaxHp = din.readInt();
            GameData.getInstance().targetMaxMp = din.readInt();
            GameData.getInstance().targetHp = din.readInt();
            GameData.getInstance().targetMp = din.readInt();
            GameData.getInstance().mainBuff = din.readByte();
            GameData.getInstance().mainBuffLevel = din.readInt();

            int count = 0;
            // The count is a signed byte, so a list holds at most 127 entries; a wire value of
            // 0x80 or above reads as negative and leaves the list null.
            count = din.readByte();
            GameData.getInstance().targetChanges = null;
            if (count > 0) {
                GameData.getInstance().targetChanges = new YuanbaoUpdate[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().targetChanges[i] = new YuanbaoUpdate();
                    GameData.getInstance().targetChanges[i].readFrom(din);
                }
            }

            GameData.getInstance().extraBuffLevel = din.readByte();

            count = din.readByte();
            // If reading entry i fails, extraBuffs keeps entries 0 to i, the last one partly read,
            // with null in the remaining slots.
            GameData.getInstance().extraBuffs = null;
            if (count > 0) {
                GameData.getInstance().extraBuffs = new AccountInfo[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().extraBuffs[i] = new AccountInfo();
                    GameData.getInstance().extraBuffs[i].readFrom(din);
                }
            }
            GameData.getInstance().dispatch(command);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bin != null)
                bin.close();
            if (din != null)
                din.close();
        }
    }

}
