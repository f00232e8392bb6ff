/*
 * Reads a server entry in fixed order: type and mode bytes, an int port, then host and name
 * strings. Errors are printed and swallowed, leaving later fields unchanged.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ServerEntry {
    public byte type;
    public byte mode;
    public int port;
    public String host;
    public String name;

    public void read(DataInputStream in) {
        try {
            this.type = in.readByte();
            this.mode = in.readByte();
            this.port = in.readInt();
            this.host = in.readUTF();
            this.name = in.readUTF();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
