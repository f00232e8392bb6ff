/*
 * Reads seven fields in fixed order: code, label and category strings, an int count, then
 * iconName, tooltip and extra strings. Errors are printed and swallowed; unread fields keep their
 * current values, null and -1 on a new object.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ItemInfo {
    public String code = null;

    public String label = null;

    public String category = null;

    public int count = -1;

    public String iconName = null;

    public String tooltip = null;

    public String extra = null;

    public void read(DataInputStream in) {
        try {
            this.code = in.readUTF();
            this.label = in.readUTF();
            this.category = in.readUTF();
            this.count = in.readInt();
            this.iconName = in.readUTF();
            this.tooltip = in.readUTF();
            this.extra = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
