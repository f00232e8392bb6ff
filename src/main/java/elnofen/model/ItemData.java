/*
 * Holds one item record; readFrom fills the public fields in a fixed order from big-endian shorts,
 * bytes and length-prefixed modified UTF-8 strings, so that order must match the writer's.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ItemData {

    public String          name;

    public String          description;

    public short           level;

    public short           power;

    public byte            type;

    public String          icon;

    public String          model;

    public short           minLevel;

    public short           maxLevel;

    public byte            quality;

    public byte            flag       = 0;

    public String          extra      = null;

    public void readFrom(DataInputStream dis) {
        try {
            name = dis.readUTF();
            description = dis.readUTF();
            level = dis.readShort();
            power = dis.readShort();
            type = dis.readByte();
            icon = dis.readUTF();
            model = dis.readUTF();
            minLevel = dis.readShort();
            maxLevel = dis.readShort();
            quality = dis.readByte();
            flag = dis.readByte();
            extra = dis.readUTF();
        } catch (Exception e) {
            // A failed read is only printed, so fields read before the failure keep their new
            // values and the rest keep their old ones.
            e.printStackTrace();
        }
    }

}
