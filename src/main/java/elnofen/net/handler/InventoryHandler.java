/*
 * Fills the WorldRequests singleton from a payload laid out as a byte, a UTF string, a
 * CharacterDetail record, a one-byte count and that many ExchangeInfo records, then calls dispatch
 * with the status. Each record reads its own fields from the shared stream, so the order must
 * match the sender's exactly.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.CharacterDetail;
import elnofen.model.ExchangeInfo;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class InventoryHandler extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int status, byte[] data) throws IOException {
		ByteArrayInputStream baInputStream = null;
		DataInputStream dInputStream = null;
		try {
			baInputStream = new ByteArrayInputStream(data);
			dInputStream = new DataInputStream(baInputStream);

			WorldRequests.getInstance().mode = dInputStream.readByte();
			WorldRequests.getInstance().partyName = dInputStream.readUTF();
			// A new CharacterDetail is created for each packet, so readFrom fills a fresh object.
			WorldRequests.getInstance().owner = new CharacterDetail();
			WorldRequests.getInstance().owner.readFrom(dInputStream);
			byte b = dInputStream.readByte();
			// Cleared before the count is used, so a count of zero or below leaves slots null
			// instead of holding the array from an earlier packet.
			WorldRequests.getInstance().slots = null;
			if (b > 0) {
				WorldRequests.getInstance().slots = new ExchangeInfo[b];

				for (int i = 0; i < b; i++) {
					WorldRequests.getInstance().slots[i] = new ExchangeInfo();
					WorldRequests.getInstance().slots[i].readFrom(dInputStream);
				}
			}
			WorldRequests.getInstance().dispatch(status);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baInputStream != null) {
					baInputStream.close();
				}
				if (dInputStream != null) {
					dInputStream.close();
				}
			} catch (Exception e) {
				throw e;
			}

		}
	}
}
