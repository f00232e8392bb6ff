/*
 * Reads an int and then a byte from a message into LoginManager's pendingCode and lastResult, and
 * passes the message id to LoginManager.handleMessage, which runs only if both reads succeed. A
 * short or malformed payload is printed and swallowed, with pendingCode possibly already
 * overwritten.
 */
package elnofen.net.handler;

import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class StatusPacket extends BasePacket {
	private static final long VERSION = 1L;

	public StatusPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			elnofen.data2.LoginManager.getInstance().pendingCode = dis
					.readInt();
			elnofen.data2.LoginManager.getInstance().lastResult = dis
					.readByte();
			elnofen.data2.LoginManager.getInstance().handleMessage(msgid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
