/*
 * Reads a name string, a category byte and an enabled boolean; on error it prints the trace and
 * unread fields keep their current values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class FlagEntry {
    public String name = null;

    public byte category = -1;

    public boolean enabled = false;

    public void read(DataInputStream in) {
        try {
            this.name = in.readUTF();
            this.category = in.readByte();
            this.enabled = in.readBoolean();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
