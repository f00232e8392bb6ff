/*
 * Reads a state byte and a text string into PacketSender, then decodes the remaining bytes into
 * the YuanbaoUpdate held in PacketSender.target before calling dispatch.
 */
package elnofen.net.handler;

import elnofen.data2.PacketSender;
import elnofen.net2.BasePacket;
import elnofen.model.YuanbaoUpdate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SessionInfoHandler extends BasePacket {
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
			// The target object is created only on the first packet; later packets read into the
			// same instance instead of replacing it, so code holding a reference to target sees
			// each update.
			if (PacketSender.getInstance().target == null) {
				PacketSender.getInstance().target = new YuanbaoUpdate();
			}
			PacketSender.getInstance().target.readFrom(dis);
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
