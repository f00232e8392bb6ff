/*
 * Reads two strings, two signed shorts and a layer byte in fixed order. Errors are printed, not
 * thrown, so records that embed it keep reading from wherever the stream stopped.
 */
package elnofen.model;

import java.io.DataInputStream;

public class VisualStats {
    public String spriteSheet = null;
    public String animation = null;
    public short offsetX = 0;
    public short offsetY = 0;
    public byte layer = 0;

    public void read(DataInputStream in) {
        try {
            this.spriteSheet = in.readUTF();
            this.animation = in.readUTF();
            this.offsetX = in.readShort();
            this.offsetY = in.readShort();
            this.layer = in.readByte();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
