/*
 * Produces the body for packet id 1701: a length-prefixed string followed by one byte. The
 * constructor stores both, and encodeBody writes them into memory and returns the bytes, or null
 * if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextFlagPacket extends OutPacket {
    String text;
    byte flag;

    public TextFlagPacket(final String text, final byte flag) {
        super();
        this.text = null;
        this.flag = 0;
        this.packetId = 1701;
        this.text = text;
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
            // The flag follows the string directly, so its offset depends on the string's length;
            // for "abc" it sits at index 5 of a 6-byte body.
            dataOutputStream.writeByte(this.flag);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // Any failure, including a null text, ends here and the method returns null.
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
