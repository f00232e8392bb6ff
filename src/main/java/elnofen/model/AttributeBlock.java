package elnofen.model;

import java.io.DataInputStream;

/**
 * Combat stats of a role, numbered like the sprite attributes they are copied to: attr4 max HP,
 * attr5 max MP, attr6 HP, attr7 MP, attr8 to attr11 physical and magic attack and defense, attr12
 * hit rate, attr13 dodge rate, attr16 critical rate (rates in hundredths of a percent).
 */
public class AttributeBlock {
    public int index;
    public int attr4;
    public int attr5;
    public int attr6;
    public int attr7;
    public int attr8;
    public int attr9;
    public int attr10;
    public int attr11;
    public int attr12;
    public int attr13;
    public int attr14;
    public int attr15;
    public int attr16;
    public int attr17;
    public int attr18;
    public int attr19;
    public byte attr20;

    /**
     * Reads the index and attr4 to attr19 as ints, then attr20 as one byte. Errors are caught here,
     * so callers continue reading after a failure.
     */
    public void read(DataInputStream in) {
        try {
            this.index = in.readInt();
            this.attr4 = in.readInt();
            this.attr5 = in.readInt();
            this.attr6 = in.readInt();
            this.attr7 = in.readInt();
            this.attr8 = in.readInt();
            this.attr9 = in.readInt();
            this.attr10 = in.readInt();
            this.attr11 = in.readInt();
            this.attr12 = in.readInt();
            this.attr13 = in.readInt();
            this.attr14 = in.readInt();
            this.attr15 = in.readInt();
            this.attr16 = in.readInt();
            this.attr17 = in.readInt();
            this.attr18 = in.readInt();
            this.attr19 = in.readInt();
            this.attr20 = in.readByte();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
