/*
 * Produces the body for packet id 1716: a string, a four-byte int and a byte. The constructor
 * stores them, and encodeBody writes them in that order into memory, returning the bytes or null
 * if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextIntPacket extends OutPacket {
    String text;
    int count;
    byte flag;

    public TextIntPacket(final String text, final int count, final byte flag) {
        super();
        this.packetId = 1716;
        this.text = text;
        this.count = count;
        this.flag = flag;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] byteArray = null;
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeUTF(this.text);
            // writeInt is big-endian, so count 258 becomes 00 00 01 02; with text "a" the body is
            // 3+4+1 = 8 bytes.
            dataOutputStream.writeInt(this.count);
            dataOutputStream.writeByte(this.flag);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // A null or over-long text lands here, and the method returns null.
            ex.printStackTrace();
            return byteArray;
        }
        finally {
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
        return byteArray;
    }
}
