package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body is the name with a 2-byte length prefix, then flag. "ab" with flag 1 gives 00 02 61 62 01.
 */
public class NameBytePacket extends OutPacket {
    String name;
    byte flag;


    public NameBytePacket(String name, byte flag) {
        this.packetId = 1754;
        this.name = name;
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
            out.writeUTF(this.name);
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
