/*
 * Decodes a short player summary into GameData: a state byte, a target id, current HP and MP as
 * ints and a dead flag, then dispatches the command.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a short player summary into GameData.
 */
public class PlayerStatsHandler2 extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            // Writes the same playerState, targetId, targetHp and targetMp fields as
            // PlayerDetailHandler2, so whichever packet is handled last wins.
            GameData.getInstance().playerState = din.readByte();
            GameData.getInstance().targetId = din.readUTF();

            // No maximum values come before HP and MP here, so targetMaxHp and targetMaxMp keep
            // whatever was last stored.
            GameData.getInstance().targetHp = din.readInt();
            GameData.getInstance().targetMp = din.readInt();
            // readBoolean treats any nonzero byte as true.
            GameData.getInstance().targetDead = din.readBoolean();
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
