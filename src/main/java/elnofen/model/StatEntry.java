package elnofen.model;

import java.io.DataInputStream;

public class StatEntry {
    public String name;
    public String label;
    public short x;
    public short y;

    /**
     * One step of a path: the map name and label strings, then x and y as signed 16-bit values.
     * Errors are printed.
     */
    public void read(DataInputStream in) {
        try {
            this.name = in.readUTF();
            this.label = in.readUTF();
            this.x = in.readShort();
            this.y = in.readShort();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
