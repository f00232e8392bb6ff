/*
 * Decodes a flag entry list: a signed count byte kept in GameData.flagCount, then that many
 * FlagEntry records each parsed from the stream into GameData.flags, and finally dispatches the
 * command.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.FlagEntry;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the flag entry list into GameData.
 */
public class SkillListHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().flagCount = din.readByte();
            byte count = GameData.getInstance().flagCount;
            // A count of zero or below skips allocation, so flags stays as it was while flagCount
            // holds the new value.
            if (count > 0) {
                GameData.getInstance().flags = null;
                GameData.getInstance().flags = new FlagEntry[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().flags[i] = new FlagEntry();
                    // If an entry read fails, flags keeps the new array with the later slots null,
                    // and dispatch is skipped.
                    GameData.getInstance().flags[i].read(din);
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
