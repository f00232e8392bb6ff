/*
 * Decodes a server information packet into GameData: a code byte, then three strings in text,
 * title and note order, then a counted list of NpcPartInfo entries each parsed from the stream,
 * and finally dispatches the command.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.NpcPartInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the server state, texts and NPC part list into GameData.
 */
public class ServerInfoHandler2 extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().payloadCode = din.readByte();

            GameData.getInstance().payloadText = din.readUTF();
            GameData.getInstance().payloadTitle = din.readUTF();
            GameData.getInstance().payloadNote = din.readUTF();

            GameData.getInstance().npcPartCount = din.readByte();
            // npcPartCount is stored even when it is zero or negative, and npcParts is then left
            // untouched, so the count and the array can disagree; for example, a count of 0 after
            // an earlier 3 leaves three old entries.
            if (GameData.getInstance().npcPartCount > 0) {
                GameData.getInstance().npcParts = null;
                GameData.getInstance().npcParts = new NpcPartInfo[GameData.getInstance().npcPartCount];
                for (int i = 0; i < GameData.getInstance().npcPartCount; i++) {
                    GameData.getInstance().npcParts[i] = new NpcPartInfo();
                    GameData.getInstance().npcParts[i].readFrom(din);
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
