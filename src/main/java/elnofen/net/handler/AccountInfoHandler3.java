/*
 * Decodes a login-related packet body into eleven fields of the shared LoginManager singleton in a
 * fixed wire order. It then passes the message id to LoginManager.handleMessage so it can act on
 * the newly stored values.
 */
package elnofen.net.handler;

import elnofen.data2.LoginManager;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AccountInfoHandler3 extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			// Fields must be read in exactly this sequence: readUTF takes a two-byte length plus
			// modified UTF-8, readInt takes four big-endian bytes and readByte takes one signed
			// byte, so any reordering shifts every later field.
			LoginManager.getInstance().pendingUserName = dis.readUTF();
			LoginManager.getInstance().pendingPassword = dis.readUTF();
			LoginManager.getInstance().smsText = dis.readUTF();
			LoginManager.getInstance().selectedIndex = dis.readInt();
			LoginManager.getInstance().gameServerId = dis.readUTF();
			LoginManager.getInstance().loginType = dis.readInt();
			LoginManager.getInstance().pendingAccount = dis.readUTF();
			LoginManager.getInstance().cachedToken = dis.readUTF();
			LoginManager.getInstance().userLevel = dis.readByte();
			LoginManager.getInstance().cachedRole = dis.readUTF();
			LoginManager.getInstance().sessionKey = dis.readUTF();
			LoginManager.getInstance().handleMessage(messageId);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (pInputStream != null) {
				pInputStream.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
