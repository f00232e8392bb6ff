/*
 * Stores the single byte carried by a packet as LoginManager.loginMode, then lets handleMessage
 * react to the message id.
 */
package elnofen.net.handler;

import elnofen.data2.LoginManager;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FlagHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			// readByte is signed, so a wire value of 0xFF is stored as -1; an empty buffer skips
			// handleMessage through the catch below.
			LoginManager.getInstance().loginMode = dis.readByte();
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
