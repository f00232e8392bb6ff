/*
 * Decodes a skill: fixed scalars, a list of YuanbaoUpdate conditions, maxStacks, then a list of
 * AccountInfo effects, both lists sized by a signed byte. Errors are printed and swallowed, so a
 * failure leaves later fields at their old values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class SkillData {
    public byte category;
    public String name;
    public boolean passive;
    public int damage;
    public int range;
    public int castTime;
    public int cooldown;
    public byte targetType;
    public int manaCost;
    public byte element;
    public int duration;
    public String icon;
    public int power;
    public byte requiredLevel = 0;
    public byte maxStacks = 0;
    public AccountInfo[] effects;
    public byte effectCount;
    public YuanbaoUpdate[] conditions = null;

    public void read(DataInputStream in) {
        try {
            this.category = in.readByte();
            this.name = in.readUTF();
            this.passive = in.readBoolean();
            this.damage = in.readInt();
            this.range = in.readInt();
            this.castTime = in.readInt();
            this.cooldown = in.readInt();
            this.targetType = in.readByte();
            this.manaCost = in.readInt();
            this.element = in.readByte();
            this.duration = in.readInt();
            this.icon = in.readUTF();
            this.power = in.readInt();

            this.conditions = null;
            // requiredLevel is also the conditions count: a value of 2 reads two YuanbaoUpdate
            // entries right here, before maxStacks, and zero or less leaves conditions null.
            this.requiredLevel = in.readByte();
            if (this.requiredLevel > 0) {
                this.conditions = new YuanbaoUpdate[this.requiredLevel];
                for (int j = 0; j < this.requiredLevel; j++) {
                    this.conditions[j] = new YuanbaoUpdate();
                    this.conditions[j].readFrom(in);
                }
            }

            this.maxStacks = in.readByte();
            this.effectCount = in.readByte();
            this.effects = null;
            // Allocated without a count check: zero gives an empty array, and a negative count
            // throws NegativeArraySizeException, which the catch prints, leaving effects null.
            this.effects = new AccountInfo[this.effectCount];
            for (int i = 0; i < this.effectCount; i++) {
                this.effects[i] = new AccountInfo();
                this.effects[i].readFrom(in);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
