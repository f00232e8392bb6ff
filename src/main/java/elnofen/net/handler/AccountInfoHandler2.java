/*
 * Decodes an account packet body: one signed byte for the account type, then a map block parsed by
 * MapData, both stored on the GameData singleton before the command is dispatched. Any read error
 * is printed and dispatch is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.MapData;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the account type and map data into GameData.
 */
public class AccountInfoHandler2 extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] bodyData) throws IOException {
        DataInputStream din = null;
        ByteArrayInputStream bin = null;
        try {
            bin = new ByteArrayInputStream(bodyData);
            din = new DataInputStream(bin);
            GameData.getInstance().accountType = din.readByte();
            GameData.getInstance().mapData = null;
            GameData.getInstance().mapData = new MapData();
            // If this read fails, mapData keeps the new, partly filled object rather than the
            // earlier map.
            GameData.getInstance().mapData.read(din);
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
