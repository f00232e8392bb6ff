/*
 * Reads an int id followed by five modified UTF-8 strings: title, subtitle, body, footer and hint.
 * Errors are printed and swallowed, so fields after the failure keep their current values, -1 and
 * null on a new object.
 */
package elnofen.model;

import java.io.DataInputStream;

public class LocalizedText {
    public int id = -1;

    public String title = null;

    public String subtitle = null;

    public String body = null;

    public String footer = null;

    public String hint = null;

    public void read(DataInputStream in) {
        try {
            this.id = in.readInt();
            this.title = in.readUTF();
            this.subtitle = in.readUTF();
            this.body = in.readUTF();
            this.footer = in.readUTF();
            this.hint = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
