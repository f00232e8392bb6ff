/*
 * Reads a quest record in fixed order: a type byte, title, an int reward, objective and NPC name.
 * Errors are printed and unread fields keep their old values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class QuestRecord {
    public byte type;
    public String title;
    public int reward;
    public String objective;
    public String npcName;

    public void read(DataInputStream in) {
        try {
            this.type = in.readByte();
            this.title = in.readUTF();
            this.reward = in.readInt();
            this.objective = in.readUTF();
            this.npcName = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
