/*
 * Decodes a map-coordinate packet into the MapRequests singleton, then passes the code to its
 * dispatch method. The layout is one byte for route, one length-prefixed UTF string for mapToken,
 * and two big-endian four-byte ints for spawns and traps, the same layout FieldStatsPacket reads.
 * A failed read is printed and swallowed, and dispatch is skipped.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.MapRequests;
import elnofen.net2.BasePacket;

public class FieldCoordPacket extends BasePacket {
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
