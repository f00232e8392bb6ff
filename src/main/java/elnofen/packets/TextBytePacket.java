package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Text comes before flag, so the flag's offset depends on text length. With ASCII "hi" the flag
 * sits at byte 4 of 5.
 */
public class TextBytePacket extends OutPacket {
    private String text;
    private byte flag;

    public TextBytePacket(String text, byte flag) {
        this.packetId = 1713;
        this.text = text;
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
            out.writeUTF(this.text);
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
