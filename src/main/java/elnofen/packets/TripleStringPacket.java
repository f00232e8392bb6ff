package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Wire order is first, second, third, whatever the field declaration order. Each string carries
 * its own 2-byte length prefix, so "a", "bb", "ccc" give 3+4+5 = 12 bytes.
 */
public class TripleStringPacket extends OutPacket {
    String secondString = null;
    String thirdString = null;
    String firstString = null;

    public TripleStringPacket(String first, String second, String third) {
        this.packetId = 1110;
        this.firstString = first;
        this.secondString = second;
        this.thirdString = third;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] body = null;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeUTF(this.firstString);
            out.writeUTF(this.secondString);
            out.writeUTF(this.thirdString);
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
