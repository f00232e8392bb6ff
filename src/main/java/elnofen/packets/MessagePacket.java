/*
 * Produces the body for packet id 1760, which consists only of the text written with writeUTF.
 * encodeBody returns those bytes, or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MessagePacket extends OutPacket {
    String text;

    public MessagePacket(final String text) {
        super();
        this.packetId = 1760;
        this.text = text;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] byteArray = null;
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // The body is a two-byte big-endian length followed by the modified UTF-8 bytes;
            // "hello" gives 00 05 and then five bytes, 7 in total.
            dataOutputStream.writeUTF(this.text);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return byteArray;
        }
        finally {
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            // ByteArrayOutputStream.close has no effect, so the byteArray already copied out stays
            // valid.
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
        return byteArray;
    }
}
