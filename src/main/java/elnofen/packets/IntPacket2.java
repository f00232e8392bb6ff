package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is 4 bytes, value in big-endian order. For example, 258 gives 00 00 01 02 and -1 gives FF
 * FF FF FF.
 */
public class IntPacket2 extends OutPacket {
    int value;

    public IntPacket2(int value) {
        this.packetId = 1751;
        this.value = value;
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
