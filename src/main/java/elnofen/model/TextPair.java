/*
 * Reads a key string then a value string, both modified UTF-8; errors are printed and swallowed.
 */
package elnofen.model;

import java.io.DataInputStream;

public class TextPair {
    public String key = null;

    public String value = null;

    public void read(DataInputStream in) {
        try {
            this.key = in.readUTF();
            this.value = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
