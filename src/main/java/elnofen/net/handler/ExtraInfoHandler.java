/*
 * Reads a status byte and two strings from a packet into LoginManager, then calls handleMessage
 * with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.LoginManager;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ExtraInfoHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			// If the buffer ends early, the EOFException is caught and printed, fields already
			// assigned keep their new values and handleMessage is not called.
			LoginManager.getInstance().playerState = dis.readByte();
			LoginManager.getInstance().dialogTitle = dis.readUTF();
			LoginManager.getInstance().dialogBody = dis.readUTF();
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
