package elnofen.model;

import java.io.DataInputStream;

public class StatEntry {
    public String statName;
    public String statLabel;
    public short minValue;
    public short maxValue;

    /**
     * Reads the name and label strings, then min and max as signed 16-bit values. Errors are
     * printed.
     */
    public void read(DataInputStream in) {
        try {
            this.statName = in.readUTF();
            this.statLabel = in.readUTF();
            this.minValue = in.readShort();
            this.maxValue = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
