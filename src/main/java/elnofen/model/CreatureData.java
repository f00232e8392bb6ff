/*
 * Decodes a creature record: fixed scalar fields, a nested VisualStats, three byte-counted lists
 * read through AccountInfo.readFrom, a byte-counted TaggedName list, and a trailing gold int. The
 * wire order differs from the field order, so changes must follow read, not the declarations.
 * Unlike most readers here, failures are printed and then rethrown as RuntimeException, so a
 * caller sees them.
 */
package elnofen.model;

import java.io.DataInputStream;

public class CreatureData {
    public int id;
    public String name;
    public int level;
    public String sprite;
    public byte race;
    public byte element;
    public String description;
    public int hp;
    public int mp;
    public int attack;
    public int defense;
    public VisualStats stats = null;
    public AccountInfo[] dropItems;
    public AccountInfo[] skills;
    public AccountInfo[] buffs;
    public TaggedName[] tags;
    public byte tier;
    public byte rarity;
    public int gold;
    public byte flags;

    public void read(DataInputStream in) {
        try {
            this.id = in.readInt();
            this.name = in.readUTF();
            this.level = in.readInt();
            this.sprite = in.readUTF();
            this.race = in.readByte();
            this.element = in.readByte();
            this.description = in.readUTF();
            this.hp = in.readInt();
            this.mp = in.readInt();
            this.attack = in.readInt();
            this.defense = in.readInt();
            // tier, rarity and flags sit on the wire right after defense and before the stats
            // block.
            this.tier = in.readByte();
            this.rarity = in.readByte();
            this.flags = in.readByte();
            this.stats = null;
            this.stats = new VisualStats();
            // VisualStats.read prints its own errors, so a failure inside it never reaches the
            // catch below and reading goes on from the current stream position.
            this.stats.read(in);
            // Counts are signed bytes, so an encoded value above 127 reads as negative and, like
            // zero, leaves the list null and consumes no entries; a count of 3 reads three entries
            // back to back.
            byte len = in.readByte();
            this.dropItems = null;
            int i;
            if (len > 0) {
                this.dropItems = new AccountInfo[len];
                for (i = 0; i < len; i++) {
                    this.dropItems[i] = new AccountInfo();
                    this.dropItems[i].readFrom(in);
                }
            }
            len = in.readByte();
            this.skills = null;
            if (len > 0) {
                this.skills = new AccountInfo[len];
                for (i = 0; i < len; i++) {
                    this.skills[i] = new AccountInfo();
                    this.skills[i].readFrom(in);
                }
            }
            len = in.readByte();
            this.buffs = null;
            if (len > 0) {
                this.buffs = new AccountInfo[len];
                for (i = 0; i < len; i++) {
                    this.buffs[i] = new AccountInfo();
                    this.buffs[i].readFrom(in);
                }
            }
            // tags is not reset first, so a count of zero or less keeps whatever tags an earlier
            // read left.
            len = in.readByte();
            if (len > 0) {
                this.tags = new TaggedName[len];
                for (i = 0; i < len; i++) {
                    this.tags[i] = new TaggedName();
                    this.tags[i].read(in);
                }
            }
            this.gold = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
