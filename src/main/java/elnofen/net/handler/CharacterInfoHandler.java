/*
 * Decodes a character description packet into GameData: a state byte, an id string, a class byte
 * and a level int, then three more strings, and finally dispatches the command. The reads must
 * follow the sender's byte layout exactly, because DataInputStream has no field markers.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the character description into GameData.
 */
public class CharacterInfoHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().actorState = din.readByte();
            // readUTF consumes a two-byte length prefix and then modified UTF-8 bytes, so a short
            // body throws EOFException and the later fields stay unchanged.
            GameData.getInstance().actorId = din.readUTF();
            GameData.getInstance().charClass = din.readByte();
            GameData.getInstance().charLevel = din.readInt();

            GameData.getInstance().pathData = din.readUTF();
            GameData.getInstance().charGuild = din.readUTF();
            GameData.getInstance().charInfo = din.readUTF();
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
