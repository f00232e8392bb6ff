/*
 * Decodes a map-list packet into MapRequests and then runs dispatch(code). It reads route as a
 * byte, posY and layer as ints, and a one-byte count of MapData2 entries, each of which fills
 * itself from the shared stream. Read failures are printed and swallowed, so earlier fields stay
 * updated and dispatch is skipped.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.MapRequests;
import elnofen.net2.BasePacket;
import elnofen.model.MapData2;

public class FieldListPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            MapRequests.getInstance().route = dis.readByte();
            MapRequests.getInstance().posY = dis.readInt();
            MapRequests.getInstance().layer = dis.readInt();
            byte len = dis.readByte();

            // Cleared first, so a signed count of zero or below leaves exits null. A count byte of
            // 0x80 or more reads as negative and also ends up here.
            MapRequests.getInstance().exits = null;
            if (len > 0) {
                MapRequests.getInstance().exits = new MapData2[len];
                for (byte i = 0; i < len; i++) {
                    MapRequests.getInstance().exits[i] = new MapData2();
                    MapRequests.getInstance().exits[i].readFrom(dis);
                }
            }
            MapRequests.getInstance().dispatch(code);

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
