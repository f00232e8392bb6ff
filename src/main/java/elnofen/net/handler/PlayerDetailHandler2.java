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

    /**
     * Strict wire order is header, six stats, update list, flag byte, then account list. Each
     * element reads from the same stream, so the next field starts where the last element stopped.
     */
    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().playerState = din.readByte();
            GameData.getInstance().playerName = din.readUTF();

            GameData.getInstance().playerLevel = din.readInt();
            GameData.getInstance().playerExp = din.readInt();
            GameData.getInstance().playerHp = din.readInt();
            GameData.getInstance().playerMp = din.readInt();
            // playerRank is a single byte between ints, not a 4-byte value like its neighbours.
            GameData.getInstance().playerRank = din.readByte();
            GameData.getInstance().playerGold = din.readInt();

            int count = 0;
            count = din.readByte();
            // Both lists are nulled before filling, so a zero or negative count leaves null. A
            // failure inside the second list still leaves the first list set.
            GameData.getInstance().yuanbaoUpdates = null;
            if (count > 0) {
                GameData.getInstance().yuanbaoUpdates = new YuanbaoUpdate[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().yuanbaoUpdates[i] = new YuanbaoUpdate();
                    GameData.getInstance().yuanbaoUpdates[i].readFrom(din);
                }
            }

            GameData.getInstance().playerFlag = din.readByte();

            count = din.readByte();
            GameData.getInstance().accountInfos = null;
            if (count > 0) {
                GameData.getInstance().accountInfos = new AccountInfo[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().accountInfos[i] = new AccountInfo();
                    GameData.getInstance().accountInfos[i].readFrom(din);
                }
            }
            GameData.getInstance().notifyResult(command);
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
