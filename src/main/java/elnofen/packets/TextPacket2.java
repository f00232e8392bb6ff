package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The length prefix counts encoded bytes, not chars. Non-ASCII chars take 2 or 3 bytes, so "é"
 * gives 00 02 C3 A9.
 */
public class TextPacket2 extends OutPacket {
    String text = null;

    public TextPacket2(String message) {
        this.packetId = 1711;
        this.text = message;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] body = null;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeUTF(this.text);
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
