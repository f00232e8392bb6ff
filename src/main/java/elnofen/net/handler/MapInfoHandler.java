package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.YuanbaoUpdate;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the map type, map name and update list into GameData.
 */
public class MapInfoHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().mapType = din.readByte();
            GameData.getInstance().mapName = din.readUTF();

            // The list is cleared before its count is read, so a count of zero or below leaves
            // yuanbaoUpdates null rather than the previous array.
            GameData.getInstance().yuanbaoUpdates = null;
            // Widened from a signed byte, so wire values 128 to 255 become negative and skip the
            // loop.
            int count = din.readByte();
            if (count > 0) {
                GameData.getInstance().yuanbaoUpdates = new YuanbaoUpdate[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().yuanbaoUpdates[i] = new YuanbaoUpdate();
                    GameData.getInstance().yuanbaoUpdates[i].readFrom(din);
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
