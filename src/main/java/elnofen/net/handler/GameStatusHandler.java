/*
 * Decodes a status packet into the RoleSession singleton rather than GameData: a code byte, a text
 * and two ints, then passes the command to RoleSession.handleCommand.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads a status code, a text and two values into RoleSession.
 */
public class GameStatusHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            RoleSession.getInstance().noticeN = din.readByte();
            RoleSession.getInstance().textO = din.readUTF();
            RoleSession.getInstance().attr24 = din.readInt();
            RoleSession.getInstance().valueT = din.readInt();
            // Reached only if all four reads succeed; on a truncated body the fields read so far
            // stay updated and no command is handled.
            RoleSession.getInstance().handleCommand(command);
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
