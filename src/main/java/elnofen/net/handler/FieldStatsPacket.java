/*
 * Decodes route (byte), mapToken (UTF string), and spawns and traps (four-byte big-endian ints)
 * into MapRequests, then dispatches the code, matching FieldCoordPacket byte for byte.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.MapRequests;
import elnofen.net2.BasePacket;

public class FieldStatsPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            MapRequests.getInstance().route = dis.readByte();
            MapRequests.getInstance().mapToken = dis.readUTF();
            MapRequests.getInstance().spawns = dis.readInt();
            MapRequests.getInstance().traps = dis.readInt();
            // Reached only when all four reads succeed; otherwise the catch below prints the
            // exception, and the fields read so far keep their new values.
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
