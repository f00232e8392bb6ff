package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Body order is id, account, pwd, second password, userId, and each string has a 2-byte length
 * prefix. ASCII strings "a", "b", "c" give 1+3+3+3+4 = 14 bytes.
 */
public class RecordPacket extends OutPacket {
    byte theId;
    String account;
    String pwd;
    String theSecondPwd = null;
    int userId;

    public RecordPacket(byte id, String acc, String pw, String secondPwd, int userId) {
        this.packetId = 1332;
        this.theId = id;
        this.account = acc;
        this.pwd = pw;
        this.userId = userId;
        this.theSecondPwd = secondPwd;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] body = null;
        DataOutputStream out = null;
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            out = new DataOutputStream(bout);
            out.writeByte(this.theId);
            out.writeUTF(this.account);
            out.writeUTF(this.pwd);
            out.writeUTF(this.theSecondPwd);
            out.writeInt(this.userId);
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
