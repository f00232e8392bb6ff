package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is 5 bytes: value as a big-endian int, then flag. For example, value 1 and flag 2 give 00
 * 00 00 01 02.
 */
public class IntBytePacket extends OutPacket {
    /**
     * These -1 defaults are always replaced by the constructor.
     */
    int value = -1;
    byte flag = -1;

    public IntBytePacket(int value, byte flag) {
        this.packetId = 2204;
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
