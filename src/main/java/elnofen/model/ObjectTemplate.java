package elnofen.model;

import java.io.DataInputStream;

public class ObjectTemplate {
    public String name = null;

    public String title = null;

    public String description = null;

    public int serial = -1;

    public byte grade = -1;

    public String icon = null;

    public String model = null;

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

    public byte slot = -1;

    public String material = null;

    public String texture = null;

    public short attack = -1;

    public short defense = -1;

    public byte rarity = -1;

    public String setName = null;

    public String setBonus = null;

    public short weight = -1;

    public short durability = -1;

    public byte sellTier = -1;

    public int price = -1;

    public byte maxCount = -1;

    public int expireTime = -1;

    public String category;

    public String subcategory;

    public short creatureCount = -1;

    public CreatureData[] creatures;

    public short mapCount = 0;

    public MapData[] maps;

    public byte skillCount = -1;

    public ItemData[] skills = null;

    public short itemCount = -1;

    public AssetBlob[] items = null;

    public short effectCount = 0;

    public ResourceBlob[] effects = null;

    public TaggedName[] tags = null;

    public short tagCount;

    /**
     * Drops the nested arrays, counting down from each stored count. On a never-read instance the
     * counts are -1 or 0, so every loop is skipped. After read, a positive count always has a
     * matching array.
     */
    public void clear() {
        int i;
        for (i = this.creatureCount - 1; i >= 0; i--)
            this.creatures[i] = null;
        this.creatures = null;
        for (i = this.mapCount - 1; i >= 0; i--)
            this.maps[i] = null;
        this.maps = null;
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
     * Reads a fixed header, then count-prefixed lists in this order: creatures, maps, skills,
     * items, effects, tags. Every count is a signed short except skills, which is one byte.
     */
    public void read(DataInputStream in) {
        try {
            this.name = in.readUTF();
            this.title = in.readUTF();
            this.description = in.readUTF();
            this.serial = in.readInt();
            this.grade = in.readByte();
            this.icon = in.readUTF();
            this.model = in.readUTF();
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
            this.slot = in.readByte();
            this.material = in.readUTF();
            this.texture = in.readUTF();
            this.attack = in.readShort();
            this.defense = in.readShort();
            this.rarity = in.readByte();
            this.setName = in.readUTF();
            this.setBonus = in.readUTF();
            this.weight = in.readShort();
            this.durability = in.readShort();
            this.sellTier = in.readByte();
            this.price = in.readInt();
            this.maxCount = in.readByte();
            this.expireTime = in.readInt();
            this.category = in.readUTF();
            this.subcategory = in.readUTF();
            // A count of zero or less skips the list. Any array from an earlier read is left in
            // place.
            this.creatureCount = in.readShort();
            int i;
            if (this.creatureCount > 0) {
                this.creatures = new CreatureData[this.creatureCount];
                for (i = 0; i < this.creatureCount; i++) {
                    this.creatures[i] = null;
                    this.creatures[i] = new CreatureData();
                    this.creatures[i].read(in);
                }
            }
            this.mapCount = in.readShort();
            if (this.mapCount > 0) {
                this.maps = new MapData[this.mapCount];
                for (i = 0; i < this.mapCount; i++) {
                    this.maps[i] = null;
                    this.maps[i] = new MapData();
                    this.maps[i].read(in);
                }
            }
            // This count is a single signed byte, so at most 127 skills can be read.
            this.skillCount = in.readByte();
            if (this.skillCount > 0) {
                this.skills = new ItemData[this.skillCount];
                for (i = 0; i < this.skillCount; i++) {
                    this.skills[i] = null;
                    this.skills[i] = new ItemData();
                    this.skills[i].readFrom(in);
                }
            }
            // Each AssetBlob carries its own length-prefixed payload, so the stream position
            // depends on every earlier blob being read fully.
            this.itemCount = in.readShort();
            if (this.itemCount > 0) {
                this.items = new AssetBlob[this.itemCount];
                for (i = 0; i < this.itemCount; i++) {
                    this.items[i] = null;
                    this.items[i] = new AssetBlob();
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
