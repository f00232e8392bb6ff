/*
 * Produces the body for packet id 1705: one byte followed by one length-prefixed string.
 * encodeBody writes both into memory through a DataOutputStream and returns the bytes, or null if
 * writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KindTextOnlyPacket extends OutPacket {
    byte kind;
    String text;

    public KindTextOnlyPacket(final byte kind, final String text) {
        super();
        this.kind = -1;
        this.text = null;
        this.kind = kind;
        this.text = text;
        this.packetId = 1705;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] byteArray = null;
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(this.kind);
            // Kind 3 with text "abc" gives 1+2+3 = 6 bytes: the byte, a big-endian length of 3,
            // then the characters.
            dataOutputStream.writeUTF(this.text);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // A null text throws inside the try and is caught here, so the caller receives null
            // rather than an exception.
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
