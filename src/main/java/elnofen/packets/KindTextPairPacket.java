/*
 * Encodes the body for packet id 1703: a byte, two length-prefixed strings and a trailing byte.
 * The constructor records the values, and encodeBody writes them in that order into memory,
 * returning the bytes or null when writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KindTextPairPacket extends OutPacket {
    byte kind;
    String text;
    String otherText;
    byte flag;

    public KindTextPairPacket(final byte kind, final String text, final String otherText, final byte flag) {
        super();
        this.kind = -1;
        this.otherText = null;
        this.flag = -1;
        this.packetId = 1703;
        this.kind = kind;
        this.text = text;
        this.otherText = otherText;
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
            dataOutputStream.writeByte(this.kind);
            // The strings go text first, then otherText; with "a" and "bc" the body is 1+3+4+1 = 9
            // bytes.
            dataOutputStream.writeUTF(this.text);
            dataOutputStream.writeUTF(this.otherText);
            dataOutputStream.writeByte(this.flag);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // Catches what writeUTF throws for a null or over-long string; byteArray is still null
            // at this point, so null is returned.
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
