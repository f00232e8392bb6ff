/*
 * Decodes a map-detail packet into MapRequests and then runs dispatch(code). It reads three UTF
 * strings, width and height as ints, a one-byte count of SkillData2 entries that each read their
 * own fields, and finally monsters and gates as ints. Every entry consumes bytes from the same
 * stream, so the trailing ints are read only after the last entry. An exception at any step is
 * printed and skips dispatch.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.MapRequests;
import elnofen.net2.BasePacket;
import elnofen.model.SkillData2;

public class FieldDetailPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            MapRequests.getInstance().mapName = dis.readUTF();
            MapRequests.getInstance().label = dis.readUTF();
            MapRequests.getInstance().tag = dis.readUTF();
            MapRequests.getInstance().width = dis.readInt();
            MapRequests.getInstance().height = dis.readInt();
            byte len = dis.readByte();

            // npcs is cleared before the count check, so a count of zero or below (the byte is
            // signed) leaves it null rather than keeping the previous array.
            MapRequests.getInstance().npcs = null;
            if (len > 0) {
                MapRequests.getInstance().npcs = new SkillData2[len];
                for (byte i = 0; i < len; i++) {
                    MapRequests.getInstance().npcs[i] = new SkillData2();
                    MapRequests.getInstance().npcs[i].readFrom(dis);
                }
            }
            MapRequests.getInstance().monsters = dis.readInt();
            MapRequests.getInstance().gates = dis.readInt();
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
