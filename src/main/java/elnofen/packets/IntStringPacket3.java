package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is a 4-byte big-endian value, then str via writeUTF. A 3-letter ASCII str gives 4+2+3 = 9
 * bytes. The write order is the wire layout.
 */
public class IntStringPacket3 extends OutPacket {
    int value;
    String str;

    public IntStringPacket3(int value, String name) {
        this.packetId = 1755;
        this.value = value;
        this.str = name;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] body = null;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeInt(this.value);
            out.writeUTF(this.str);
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
