package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ObjectTemplate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a rank byte, a UTF title, then one ObjectTemplate that replaces any template already in
 * guildInfo.
 */
public class GuildInfoReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
	public void handlePacket(int Packetflag, byte[] packetdata) throws IOException {
        ByteArrayInputStream is = null;
        DataInputStream in_s = null;

        try {
            is = new ByteArrayInputStream(packetdata);
            in_s = new DataInputStream(is);
            GameData.getInstance().guildRank = in_s.readByte();
            GameData.getInstance().guildTitle = in_s.readUTF();
            // The old template has clear() called before it is dropped, so other holders of that
            // reference see the result.
            if (GameData.getInstance().guildInfo != null) {
                GameData.getInstance().guildInfo.clear();
                GameData.getInstance().guildInfo = null;
            }
            // Assigned before read, so a failed read leaves a partly filled template in guildInfo.
            GameData.getInstance().guildInfo = new ObjectTemplate();
            GameData.getInstance().guildInfo.read(in_s);
            GameData.getInstance().notifyListeners(Packetflag);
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
