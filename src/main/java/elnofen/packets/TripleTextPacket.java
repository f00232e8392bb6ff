/*
 * Produces the body for packet id 2002 from three strings written back to back with writeUTF.
 * encodeBody returns the bytes in text, name, extra order, or null if any write fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TripleTextPacket extends OutPacket {
    String text;
    String name;
    String extra;

    public TripleTextPacket(final String text, final String name, final String extra) {
        super();
        this.packetId = 2002;
        this.text = text;
        this.name = name;
        this.extra = extra;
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
            dataOutputStream.writeUTF(this.name);
            // No terminator separates the strings; their length prefixes alone mark the
            // boundaries, so "a", "bb" and "ccc" give 3+4+5 = 12 bytes.
            dataOutputStream.writeUTF(this.extra);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // The first string that fails stops the remaining writes; the partial output is
            // discarded and null is returned.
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
