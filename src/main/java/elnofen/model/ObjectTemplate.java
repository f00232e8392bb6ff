/*
 * Decodes a large template record from a DataInputStream and can release its nested arrays. read
 * takes a fixed header of strings, shorts, bytes, booleans and ints, then fills six arrays of
 * nested records, each preceded by its count; clear later drops the first five arrays element by
 * element. The count fields double as the loop bounds in clear, so they must stay in step with the
 * arrays. Errors, including the RuntimeException that CreatureData and MapData rethrow, are caught
 * here and printed, so a bad nested record ends the read with later fields unchanged.
 */
package elnofen.model;

import java.io.DataInputStream;

/**
 * The scene template of reply 61301. name and title are the map id and shown map name, level,
 * minLevel and job the entry x, y and direction; these five are also the role's saved position.
 */
public class ObjectTemplate {
    public String name = null;

    public String title = null;

    public String description = null;

    public int serial = -1;

    public byte mode = -1;

    public String bgColor = null;

    public String mapImageName = null;

    public String sound = null;

    public String effect = null;

    public short level = -1;

    public short minLevel = -1;

    public byte job = -1;

    public boolean tradable = false;

    public boolean stackable = false;

    public boolean destructible = false;

    public boolean consumable = false;

    public boolean equippable = false;

    public boolean questItem = false;

    public byte state = -1;

    public String material = null;

    public String texture = null;

    public short spawnX = -1;

    public short spawnY = -1;

    public byte mapData = -1;

    public String setName = null;

    public String setBonus = null;

    public short guideType = -1;

    public short mapMode = -1;

    public byte mapType = -1;

    public int price = -1;

    public byte playerState = -1;

    public int expireTime = -1;

    public String category;

    public String subcategory;

    /**
     * Defaults to -1 so clear skips users before any read; npcCount and effectCount default to 0
     * with the same effect.
     */
    public short userCount = -1;

    public CreatureData[] users;

    public short npcCount = 0;

    public MapData[] npcs;

    /**
     * A single signed byte on the wire, so at most 127 skills.
     */
    public byte skillCount = -1;

    public ItemData[] skills = null;

    public short itemCount = -1;

    public AssetBlob[] items = null;

    public short effectCount = 0;

    public ResourceBlob[] effects = null;

    public TaggedName[] tags = null;

    /**
     * Read like the other counts, but clear never uses it, so tags survive a clear.
     */
    public short tagCount;

    /**
     * Walks each array from its last counted index down to 0, then drops the array. Each count
     * must not exceed its array's length, and an array must exist whenever its count is positive,
     * since the loops index directly. With userCount 3 it nulls users[2], users[1] and users[0] in
     * turn. The counts themselves are left as they were.
     */
    public void clear() {
        int i;
        for (i = this.userCount - 1; i >= 0; i--)
            this.users[i] = null;
        this.users = null;
        for (i = this.npcCount - 1; i >= 0; i--)
            this.npcs[i] = null;
        this.npcs = null;
        for (i = this.skillCount - 1; i >= 0; i--)
            this.skills[i] = null;
        this.skills = null;
        for (i = this.itemCount - 1; i >= 0; i--)
            this.items[i] = null;
        this.items = null;
        for (i = this.effectCount - 1; i >= 0; i--)
            this.effects[i] = null;
        this.effects = null;
    }

    /**
     * Reads a fixed header, then count-prefixed lists in this order: users, npcs, skills,
     * items, effects, tags. Every count is a signed short except skills, which is one byte.
     */
    public void read(DataInputStream in) {
        try {
            this.name = in.readUTF();
            this.title = in.readUTF();
            this.description = in.readUTF();
            this.serial = in.readInt();
            this.mode = in.readByte();
            this.bgColor = in.readUTF();
            this.mapImageName = in.readUTF();
            this.sound = in.readUTF();
            this.effect = in.readUTF();
            this.level = in.readShort();
            this.minLevel = in.readShort();
            this.job = in.readByte();
            this.tradable = in.readBoolean();
            this.stackable = in.readBoolean();
            this.destructible = in.readBoolean();
            this.consumable = in.readBoolean();
            this.equippable = in.readBoolean();
            this.questItem = in.readBoolean();
            this.state = in.readByte();
            this.material = in.readUTF();
            this.texture = in.readUTF();
            this.spawnX = in.readShort();
            this.spawnY = in.readShort();
            this.mapData = in.readByte();
            this.setName = in.readUTF();
            this.setBonus = in.readUTF();
            this.guideType = in.readShort();
            this.mapMode = in.readShort();
            this.mapType = in.readByte();
            this.price = in.readInt();
            this.playerState = in.readByte();
            this.expireTime = in.readInt();
            this.category = in.readUTF();
            this.subcategory = in.readUTF();
            // A count of zero or less skips allocation and leaves users as it was, possibly an
            // array from an earlier read; the same holds for every list below.
            this.userCount = in.readShort();
            int i;
            if (this.userCount > 0) {
                this.users = new CreatureData[this.userCount];
                for (i = 0; i < this.userCount; i++) {
                    this.users[i] = null;
                    this.users[i] = new CreatureData();
                    // CreatureData.read rethrows its failures, so a bad user record jumps straight
                    // to the catch below.
                    this.users[i].read(in);
                }
            }
            this.npcCount = in.readShort();
            if (this.npcCount > 0) {
                this.npcs = new MapData[this.npcCount];
                for (i = 0; i < this.npcCount; i++) {
                    this.npcs[i] = null;
                    this.npcs[i] = new MapData();
                    this.npcs[i].read(in);
                }
            }
            // Read as one byte, unlike the short counts around it.
            this.skillCount = in.readByte();
            if (this.skillCount > 0) {
                this.skills = new ItemData[this.skillCount];
                for (i = 0; i < this.skillCount; i++) {
                    this.skills[i] = null;
                    this.skills[i] = new ItemData();
                    this.skills[i].readFrom(in);
                }
            }
            this.itemCount = in.readShort();
            if (this.itemCount > 0) {
                this.items = new AssetBlob[this.itemCount];
                for (i = 0; i < this.itemCount; i++) {
                    this.items[i] = null;
                    this.items[i] = new AssetBlob();
                    // AssetBlob.read prints its own errors, so a bad item does not stop this loop.
                    this.items[i].read(in);
                }
            }
            this.effectCount = in.readShort();
            if (this.effectCount > 0) {
                this.effects = new ResourceBlob[this.effectCount];
                for (i = 0; i < this.effectCount; i++) {
                    this.effects[i] = null;
                    this.effects[i] = new ResourceBlob();
                    this.effects[i].readFrom(in);
                }
            }
            this.tagCount = in.readShort();
            if (this.tagCount > 0) {
                this.tags = new TaggedName[this.tagCount];
                for (i = 0; i < this.tagCount; i++) {
                    this.tags[i] = new TaggedName();
                    this.tags[i].read(in);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
