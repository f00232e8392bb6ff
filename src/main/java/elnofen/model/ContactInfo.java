/*
 * Reads four modified UTF-8 strings in the fixed order phone, email, address, website; on failure
 * the error is printed and the remaining fields keep their old values.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ContactInfo {

    public String phone;
    public String email;
    public String address;
    public String website;

    public void read(DataInputStream in) {
        try {
            this.phone = in.readUTF();
            this.email = in.readUTF();
            this.address = in.readUTF();
            this.website = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
