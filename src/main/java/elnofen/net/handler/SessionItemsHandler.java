/*
 * Decodes a state byte, a text string, a counted list of TaskInfo entries and a pair of map
 * coordinates into PacketSender, then calls dispatch with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.PacketSender;
import elnofen.net2.BasePacket;
import elnofen.model.TaskInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SessionItemsHandler extends BasePacket {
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
			// items is cleared first, so a count of zero or less (for example a wire byte of 0x90,
			// which reads as -112) leaves it null.
			PacketSender.getInstance().items = null;
			byte count = dis.readByte();
			if (count > 0) {
				PacketSender.getInstance().items = new TaskInfo[count];
				for (int i = 0; i < count; i++) {
					PacketSender.getInstance().items[i] = new TaskInfo();
					PacketSender.getInstance().items[i].readFrom(dis);
				}
			}
			// The two coordinates come after the whole list, so they are read correctly only if
			// each TaskInfo.readFrom consumes exactly its own bytes.
			PacketSender.getInstance().mapX = dis.readInt();
			PacketSender.getInstance().mapY = dis.readInt();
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
