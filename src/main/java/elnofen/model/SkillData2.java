/*
 * Holds one skill record that readFrom decodes in a fixed order, printing and swallowing any read
 * error, so the record may be left partly filled.
 */
package elnofen.model;

import java.io.DataInputStream;

public class SkillData2 {

    public String  name;

    public int id;

    public Byte    category;

    public String  icon;

    public String  description;

    public int cost;

    public int    count;

    public void readFrom(DataInputStream dis) {
        try {
            name = dis.readUTF();
            id = dis.readInt();
            // The value from readByte is autoboxed into the Byte field.
            category = dis.readByte();
            icon = dis.readUTF();
            description = dis.readUTF();
            cost = dis.readInt();
         
            count = dis.readInt();
          
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

}
