/*
 * Encodes the body for packet id 1761, which holds a single string laid out by one writeUTF call.
 * encodeBody returns those bytes, or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamePacket extends OutPacket {
    String text;

    public NamePacket(final String text) {
        super();
        this.packetId = 1761;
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
            // Characters outside U+0001 to U+007F take two or three bytes in modified UTF-8, so
            // the length prefix counts bytes rather than chars; "é" gives 00 02 C3 A9.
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
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
        return byteArray;
    }
}
