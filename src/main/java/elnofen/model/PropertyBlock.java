package elnofen.model;

import java.io.DataInputStream;

/**
 * Progress stats of a role, numbered like the sprite attributes they are copied to: attr21 exp,
 * attr22 exp to the next level, attr23 level, attr24 silver, attr25 ingots, attr26 merit, attr27
 * honor, attr28 fight count, attr29 arena count, attr30 guild contribution, attr31 stamina, attr34
 * PK value.
 */
public class PropertyBlock {
    public int attr21;
    public int attr22;
    public int attr23;
    public int attr24;
    public int attr25;
    public int attr26;
    public int attr27;
    public int attr28;
    public int attr29;
    public int attr30;
    public int attr31;
    public int attr34;

    /**
     * Reads attr21 to attr31, then attr34, all as ints. Errors are caught here, so callers
     * continue reading after a failure.
     */
    public void read(DataInputStream in) {
        try {
            this.attr21 = in.readInt();
            this.attr22 = in.readInt();
            this.attr23 = in.readInt();
            this.attr24 = in.readInt();
            this.attr25 = in.readInt();
            this.attr26 = in.readInt();
            this.attr27 = in.readInt();
            this.attr28 = in.readInt();
            this.attr29 = in.readInt();
            this.attr30 = in.readInt();
            this.attr31 = in.readInt();
            this.attr34 = in.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
