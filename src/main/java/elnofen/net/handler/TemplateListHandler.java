/*
 * Decodes a template table: an 8-byte version, a signed count byte, then for each template a name
 * string, a type byte and two shorts for width and height. These are stored as four parallel
 * arrays in GameData before the command is dispatched.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the version and the template table into GameData.
 */
public class TemplateListHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().version = din.readLong();
            GameData.getInstance().templateCount = din.readByte();
            // Records arrive one template at a time and are split into parallel arrays, where
            // index i in every array belongs to the same template.
            byte count = GameData.getInstance().templateCount;
            // On a count of zero or below the four arrays are not replaced, so their lengths may
            // differ from the new templateCount.
            if (count > 0) {
                GameData.getInstance().templateNames = new String[count];
                GameData.getInstance().templateTypes = new byte[count];
                GameData.getInstance().templateWidths = new short[count];
                GameData.getInstance().templateHeights = new short[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().templateNames[i] = din.readUTF();
                    GameData.getInstance().templateTypes[i] = din.readByte();
                    GameData.getInstance().templateWidths[i] = din.readShort();
                    GameData.getInstance().templateHeights[i] = din.readShort();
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
