/*
 * Reads a state byte, a text string and a four-byte level into PacketSender, then calls dispatch
 * with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.PacketSender;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SessionStatsHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			PacketSender.getInstance().state = dis.readByte();
			PacketSender.getInstance().text = dis.readUTF();
			// readInt takes four big-endian bytes, so 00 00 01 2C stores 300; a buffer shorter
			// than that leaves level unchanged and skips dispatch.
			PacketSender.getInstance().level = dis.readInt();
			PacketSender.getInstance().dispatch(messageId);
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
