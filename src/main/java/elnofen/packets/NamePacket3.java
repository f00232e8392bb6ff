package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is the name via writeUTF: a 2-byte length, then modified UTF-8 bytes. A name whose encoding
 * exceeds 65535 bytes makes writeUTF throw.
 */
public class NamePacket3 extends OutPacket {
    String name;

    public NamePacket3(String name) {
        this.packetId = 3005;
        this.name = name;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] body = null;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeUTF(this.name);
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
