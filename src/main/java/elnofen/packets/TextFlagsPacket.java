/*
 * Encodes the body for packet id 1715: one length-prefixed string, then three single bytes. The
 * constructor stores the four values, and encodeBody writes them in that order into memory,
 * returning the bytes or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TextFlagsPacket extends OutPacket {
    String text;
    byte flagA;
    byte flagB;
    byte flagC;

    public TextFlagsPacket(final String text, final byte flagA, final byte flagB, final byte flagC) {
        super();
        this.packetId = 1715;
        this.text = text;
        this.flagA = flagA;
        this.flagB = flagB;
        this.flagC = flagC;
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
            // The three flags occupy the last three bytes in the order A, B, C; for text "id" the
            // body is 4+3 = 7 bytes.
            dataOutputStream.writeByte(this.flagA);
            dataOutputStream.writeByte(this.flagB);
            dataOutputStream.writeByte(this.flagC);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // Only the stack trace is reported; the caller sees null, not the exception.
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
