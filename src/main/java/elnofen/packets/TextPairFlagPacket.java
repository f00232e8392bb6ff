/*
 * Encodes the body for packet id 1762: two length-prefixed strings and a trailing byte. The
 * constructor stores the values, and encodeBody writes text, then name, then flag into memory,
 * returning the bytes or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextPairFlagPacket extends OutPacket {
    String text;
    String name;
    byte flag;

    public TextPairFlagPacket(final String text, final String name, final byte flag) {
        super();
        this.packetId = 1762;
        this.text = text;
        this.name = name;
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
            // Each string carries its own length, so a reader can split the two; "ab" and "c" give
            // 4+3+1 = 8 bytes.
            dataOutputStream.writeUTF(this.name);
            dataOutputStream.writeByte(this.flag);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // A null or over-long value in either string ends here with a null result.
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
