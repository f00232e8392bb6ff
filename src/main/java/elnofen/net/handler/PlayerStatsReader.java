/*
 * Fills PromptHandler's index, kind, dialogType and message from an int, two signed bytes and a
 * string, in that order, then calls handle with the command id.
 */
package elnofen.net.handler;

import elnofen.data2.PromptHandler;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerStatsReader extends BasePacket {

    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int cmdId, byte[] datas) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;
        try {
            bais = new ByteArrayInputStream(datas);
            dis = new DataInputStream(bais);
            PromptHandler.getInstance().index = dis.readInt();

            // The header before the message is 4 + 1 + 1 = 6 bytes; both bytes are signed, so 0xFF
            // arrives as -1.
            PromptHandler.getInstance().kind = dis.readByte();
            PromptHandler.getInstance().dialogType = dis.readByte();
            PromptHandler.getInstance().message = dis.readUTF();
            PromptHandler.getInstance().handle(cmdId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
