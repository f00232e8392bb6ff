/*
 * Reads a tag byte then a modified UTF-8 title; errors are printed and swallowed.
 */
package elnofen.model;

import java.io.DataInputStream;

public class TaggedName {
    public byte tag;
    public String title;

    public void read(DataInputStream in) {
        try {
            this.tag = in.readByte();
            this.title = in.readUTF();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
