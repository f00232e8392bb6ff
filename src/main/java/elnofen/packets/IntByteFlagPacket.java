package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is a 4-byte big-endian value, then one flag byte. For example, value -1 and flag 0 give FF
 * FF FF FF 00. Keep int before byte.
 */
public class IntByteFlagPacket extends OutPacket {
    int value;
    byte flag;

    public IntByteFlagPacket(int value, byte flag) {
        this.packetId = 1753;
        this.value = value;
        this.flag = flag;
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
            out.writeByte(this.flag);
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
