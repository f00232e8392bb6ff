/*
 * Holds one map record that readFrom decodes in a fixed order: an int id, four length-prefixed UTF
 * strings, then five signed bytes for position, size and flags.
 */
package elnofen.model;

import java.io.DataInputStream;

public class MapData2 {

    public int  id;

    public String  name;

    public String  text;

    public String  image;

    public String  script;

    public byte    x;

    public byte    y;

    public byte    width;

    public byte    height;

    public byte    flags;

    public void readFrom(DataInputStream dis) {

        try {
            id = dis.readInt();
            name = dis.readUTF();
            text = dis.readUTF();
            image = dis.readUTF();
            script = dis.readUTF();
            x = dis.readByte();
            y = dis.readByte();
            width = dis.readByte();
            height = dis.readByte();
            flags = dis.readByte();
          
        } catch (Exception e) {

            // Stream errors are printed and swallowed, which can leave the record partly filled.
            e.printStackTrace();
        }

    }

}
