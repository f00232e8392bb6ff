/*
 * Reads a trade status byte, its text and a counted list of ServerEntry records into the GameData
 * singleton, then calls dispatch with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ServerEntry;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MapInfoHandler2 extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			GameData.getInstance().tradeState = dis.readByte();
			GameData.getInstance().tradeText = dis.readUTF();
			// Because bagItems is cleared before the count is read, a count of zero or less leaves
			// it null rather than holding the previous packet's list.
			GameData.getInstance().bagItems = null;
			// The count is a signed byte: 5 builds five entries, while 200 on the wire reads as
			// -56 and yields no array.
			byte count = dis.readByte();
			if (count > 0) {
				GameData.getInstance().bagItems = new ServerEntry[count];
				for (int i = 0; i < count; i++) {
					GameData.getInstance().bagItems[i] = new ServerEntry();
					GameData.getInstance().bagItems[i].read(dis);
				}
			}
			GameData.getInstance().dispatch(messageId);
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
