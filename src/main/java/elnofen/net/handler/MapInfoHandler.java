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
            GameData.getInstance().dialogMode = din.readByte();
            GameData.getInstance().dialogText = din.readUTF();

            // The list is cleared before its count is read, so a count of zero or below leaves
            // statList null rather than the previous array.
            GameData.getInstance().statList = null;
            // Widened from a signed byte, so wire values 128 to 255 become negative and skip the
            // loop.
            int count = din.readByte();
            if (count > 0) {
                GameData.getInstance().statList = new YuanbaoUpdate[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().statList[i] = new YuanbaoUpdate();
                    GameData.getInstance().statList[i].readFrom(din);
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
