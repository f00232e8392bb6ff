/*
 * Reads a label string, an int value and a hint string in that order; errors are printed and
 * unread fields keep their current values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class LabelledValue {
    public String label = null;

    public int value = -1;

    public String hint = null;

    public void read(DataInputStream in) {
        try {
            this.label = in.readUTF();
            this.value = in.readInt();
            this.hint = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
