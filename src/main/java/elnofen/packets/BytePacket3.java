package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is exactly one byte, the flag. The packetId is set here, but encodeBody never writes it.
 */
public class BytePacket3 extends OutPacket {
    byte flag;

    public BytePacket3(byte flag) {
        this.packetId = 1757;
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
