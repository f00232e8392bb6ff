/*
 * Decodes a map record: titles and resource names, size and spawn point, a nested VisualStats
 * palette, three byte-counted AccountInfo lists, then view settings. Each list is reset to null
 * before its count is read, so a count of zero or less leaves it null. Any failure is printed and
 * rethrown as RuntimeException, which also ends an enclosing read such as the one in
 * ObjectTemplate.
 */
package elnofen.model;

import java.io.DataInputStream;

public class MapData {
    public String title;
    public String author;
    public String summary;
    public String imagePath;
    public int level;
    public String musicName;
    public String scriptName;
    public String skyName;
    public byte weather;
    /**
     * Zero until read; width, height and the spawn point arrive as four consecutive ints.
     */
    public int width = 0;
    public int height = 0;
    public int spawnX = 0;
    public int spawnY = 0;
    public byte ambient = 0;
    public byte tileSet;
    public byte lightLevel;
    public VisualStats palette;
    public byte flags;
    public AccountInfo[] npcs;
    public AccountInfo[] objects;
    public AccountInfo[] triggers;
    public boolean indoor;
    public short rotation;
    public byte minZoom;
    public byte maxZoom;
    public short timeOffset;
    public boolean hidden;

    public void read(DataInputStream in) {
        try {
            this.title = in.readUTF();
            this.author = in.readUTF();
            this.summary = in.readUTF();
            this.imagePath = in.readUTF();
            this.level = in.readInt();
            this.musicName = in.readUTF();
            this.scriptName = in.readUTF();
            this.skyName = in.readUTF();
            this.weather = in.readByte();
            this.width = in.readInt();
            this.height = in.readInt();
            this.spawnX = in.readInt();
            this.spawnY = in.readInt();
            this.ambient = in.readByte();
            this.tileSet = in.readByte();
            this.lightLevel = in.readByte();
            this.palette = null;
            this.palette = new VisualStats();
            // The palette prints its own read errors, so a fault inside it lets parsing carry on
            // from the current stream position.
            this.palette.read(in);
            this.flags = in.readByte();
            // A signed byte, so at most 127 npcs; a count of 2 reads two AccountInfo entries back
            // to back before the objects count.
            byte len = in.readByte();
            this.npcs = null;
            int i;
            if (len > 0) {
                this.npcs = new AccountInfo[len];
                for (i = 0; i < len; i++) {
                    this.npcs[i] = new AccountInfo();
                    this.npcs[i].readFrom(in);
                }
            }
            len = in.readByte();
            this.objects = null;
            if (len > 0) {
                this.objects = new AccountInfo[len];
                for (i = 0; i < len; i++) {
                    this.objects[i] = new AccountInfo();
                    this.objects[i].readFrom(in);
                }
            }
            len = in.readByte();
            this.triggers = null;
            if (len > 0) {
                this.triggers = new AccountInfo[len];
                for (i = 0; i < len; i++) {
                    this.triggers[i] = new AccountInfo();
                    this.triggers[i].readFrom(in);
                }
            }
            // The tail is fixed-size: boolean, short, two bytes, short and boolean, eight bytes in
            // all.
            this.indoor = in.readBoolean();
            this.rotation = in.readShort();
            this.minZoom = in.readByte();
            this.maxZoom = in.readByte();
            this.timeOffset = in.readShort();
            this.hidden = in.readBoolean();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        }
    }
}
