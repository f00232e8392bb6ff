/*
 * Encodes the body for packet id 2011 from two bytes, two strings and an int. The constructor
 * stores the values, and encodeBody writes them in field order through a DataOutputStream into
 * memory, returning the bytes or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FlagsTextIntPacket extends OutPacket {
    byte flagA;
    byte flagB;
    String text;
    String name;
    int count;

    public FlagsTextIntPacket(final byte flagA, final byte flagB, final String text, final String name, final int count) {
        super();
        this.packetId = 2011;
        this.flagA = flagA;
        this.flagB = flagB;
        this.text = text;
        this.name = name;
        this.count = count;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] byteArray = null;
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(this.flagA);
            dataOutputStream.writeByte(this.flagB);
            // Each string takes a two-byte length plus its modified UTF-8 bytes, so text "hi" and
            // name "abc" give a body of 1+1+4+5+4 = 15 bytes.
            dataOutputStream.writeUTF(this.text);
            dataOutputStream.writeUTF(this.name);
            dataOutputStream.writeInt(this.count);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // byteArray is still null here, so a null or over-long string yields null once the
            // finally block has closed the streams.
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
