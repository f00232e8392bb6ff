/*
 * Reads an item record in fixed order: an int id, a name string, quality and slot bytes, and an
 * int price. Errors are printed and swallowed, leaving unread fields unchanged.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ItemRecord {

    public int id;
    public String name;
    public byte quality;
    public byte slot;
    public int price;

    public void read(DataInputStream in) {
        try {
            this.id = in.readInt();
            this.name = in.readUTF();
            this.quality = in.readByte();
            this.slot = in.readByte();
            this.price = in.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
