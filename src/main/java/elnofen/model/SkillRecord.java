/*
 * Reads a skill entry in fixed order: level and maxLevel bytes, name and description strings, a
 * cooldownType byte and an int cost. Errors are printed and swallowed, so later fields keep their
 * old values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class SkillRecord {
    public byte level;
    public byte maxLevel;
    public String skillName;
    public String description;
    public byte cooldownType;
    public int cost;

    public void read(DataInputStream in) {
        try {
            this.level = in.readByte();
            this.maxLevel = in.readByte();
            this.skillName = in.readUTF();
            this.description = in.readUTF();
            this.cooldownType = in.readByte();
            this.cost = in.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
