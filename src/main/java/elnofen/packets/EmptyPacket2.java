package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * No field is written, so body is always a zero-length array, never null. Only packetId tells this
 * packet apart.
 */
public class EmptyPacket2 extends OutPacket {

    public EmptyPacket2() {
        this.packetId = 1756;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] body = null;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            body = bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                out.close();
            }
            if (bout != null) {
                bout.close();
            }
        }

        return body;
    }
}
