/*
 * Decodes an item list into the GameData singleton: a signed count byte stored as itemKind, then
 * that many ItemData entries, each reading its own fields from the shared stream, followed by
 * dispatch(code). A short body throws partway through, leaving a partly filled array whose later
 * slots are null; the exception is printed and dispatch is skipped.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ItemData;

public class ItemListPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            GameData.getInstance().itemKind = dis.readByte();
            // The count doubles as itemKind, so once this line runs both hold the same value.
            byte len = GameData.getInstance().itemKind;

            // With a zero or negative count, itemKind is still updated but the previous itemList
            // array is left in place.
            if (len > 0) {
                GameData.getInstance().itemList = null;
                GameData.getInstance().itemList = new ItemData[len];
                for (byte i = 0; i < len; i++) {
                    GameData.getInstance().itemList[i] = new ItemData();
                    GameData.getInstance().itemList[i].readFrom(dis);
                }
            }
            GameData.getInstance().dispatch(code);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
