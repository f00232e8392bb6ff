/*
 * Fills the WorldRequests singleton with a quality byte, a token name and a counted array of
 * ItemRecord entries read from the packet, then calls dispatch with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import elnofen.model.ItemRecord;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RoleListHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			WorldRequests.getInstance().quality = dis.readByte();
			WorldRequests.getInstance().tokenName = dis.readUTF();
			// shops is reset before the count is read, so a zero or negative count leaves it null
			// instead of holding the previous array.
			WorldRequests.getInstance().shops = null;
			byte count = dis.readByte();
			if (count > 0) {
				WorldRequests.getInstance().shops = new ItemRecord[count];
				for (int i = 0; i < count; i++) {
					WorldRequests.getInstance().shops[i] = new ItemRecord();
					// Each ItemRecord consumes its own bytes from the shared stream, so record i+1
					// starts where record i stops.
					WorldRequests.getInstance().shops[i].read(dis);
				}
			}
			WorldRequests.getInstance().dispatch(messageId);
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
