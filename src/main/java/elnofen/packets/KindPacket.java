/*
 * Produces the body for packet id 2003, which is a single byte. encodeBody writes that byte
 * through a DataOutputStream into memory and returns a one-byte array, or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KindPacket extends OutPacket {
    byte kind;

    public KindPacket(final byte kind) {
        super();
        this.kind = -1;
        this.packetId = 2003;
        this.kind = kind;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] byteArray = null;
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // writeByte keeps only the low eight bits, so a successful body is one byte; kind -1
            // encodes as 0xFF.
            dataOutputStream.writeByte(this.kind);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return byteArray;
        }
        finally {
            // Closing runs on success and failure alike; an IOException thrown by close propagates
            // to the caller, as the method declares.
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
