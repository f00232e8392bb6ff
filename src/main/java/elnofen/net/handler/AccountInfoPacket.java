/*
 * Decodes an account packet body into the shared LoginManager singleton, then hands the packet
 * code to it. The body is read in a fixed order: one signed byte for loginStatus, then seven
 * DataInput modified-UTF-8 strings, each prefixed by a two-byte length. If a read or the handler
 * throws, the exception is printed and swallowed, and fields written before the failure keep their
 * new values.
 */
package elnofen.net.handler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import elnofen.data2.LoginManager;
import elnofen.net2.BasePacket;

public class AccountInfoPacket extends BasePacket {
    private static final long	serialVersionUID	= 1L;

    @Override
    public void handlePacket(int code, byte[] data) throws IOException {
        ByteArrayInputStream bais = null;
        DataInputStream dis = null;

        try {
            bais = new ByteArrayInputStream(data);
            dis = new DataInputStream(bais);

            LoginManager.getInstance().loginStatus = dis.readByte();
            LoginManager.getInstance().deviceId = dis.readUTF();
            LoginManager.getInstance().lastServerKey = dis.readUTF();
            LoginManager.getInstance().userName = dis.readUTF();
            LoginManager.getInstance().password = dis.readUTF();
            LoginManager.getInstance().nickname = dis.readUTF();
            LoginManager.getInstance().roleId = dis.readUTF();
            LoginManager.getInstance().sessionKey = dis.readUTF();

            // Runs only after all eight reads succeed, so the handler sees a fully updated record.
            LoginManager.getInstance().handleMessage(code);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bais != null)
                bais.close();
            if (dis != null)
                dis.close();
        }
    }
}
