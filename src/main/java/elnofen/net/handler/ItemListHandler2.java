/*
 * Decodes a program record list: a signed count byte stored as dialogGroup, then that many
 * ProgramRecord entries, each parsed from the same stream into GameData.programs, before the
 * command is dispatched.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ProgramRecord;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the program record list into GameData.
 */
public class ItemListHandler2 extends BasePacket {
    private static final long serialVersionUID = 1L;

    /**
     * Any read failure is caught and printed, so dispatch is skipped while fields already set
     * keep their new values.
     */
    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().dialogGroup = din.readByte();
            // readByte is signed, so a wire value above 127 arrives negative; for example 0xC8
            // gives -56.
            byte count = GameData.getInstance().dialogGroup;
            // With a count of zero or below no array is built, so programs keeps whatever it held
            // before while dialogGroup already records the new count.
            if (count > 0) {
                GameData.getInstance().programs = null;
                GameData.getInstance().programs = new ProgramRecord[count];
                for (int i = 0; i < count; i++) {
                    GameData.getInstance().programs[i] = new ProgramRecord();
                    GameData.getInstance().programs[i].read(din);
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
