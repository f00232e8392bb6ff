package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ObjectTemplate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a rank byte, a UTF title, then one ObjectTemplate that replaces any template already in
 * objectTemplate.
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
            GameData.getInstance().resultCode = in_s.readByte();
            GameData.getInstance().resultText = in_s.readUTF();
            // The old template has clear() called before it is dropped, so other holders of that
            // reference see the result.
            if (GameData.getInstance().objectTemplate != null) {
                GameData.getInstance().objectTemplate.clear();
                GameData.getInstance().objectTemplate = null;
            }
            // Assigned before read, so a failed read leaves a partly filled template in objectTemplate.
            GameData.getInstance().objectTemplate = new ObjectTemplate();
            GameData.getInstance().objectTemplate.read(in_s);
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
