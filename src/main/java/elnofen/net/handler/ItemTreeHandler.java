/*
 * Reads a byte, a UTF string, a four-byte big-endian int, two more bytes and a counted list of
 * YuanbaoUpdate records into the WorldRequests singleton, then calls its dispatch with the status.
 * The field order has to match the order in which the sender writes them.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemTreeHandler extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int status, byte[] data) throws IOException {
		ByteArrayInputStream baInputStream = null;
		DataInputStream dInputStream = null;
		try {
			baInputStream = new ByteArrayInputStream(data);
			dInputStream = new DataInputStream(baInputStream);
			WorldRequests.getInstance().aux = dInputStream.readByte();
			WorldRequests.getInstance().abName = dInputStream.readUTF();
			WorldRequests.getInstance().amount = dInputStream.readInt();
			WorldRequests.getInstance().dir = dInputStream.readByte();
			WorldRequests.getInstance().edge = dInputStream.readByte();

			// Reset before the count is read, so an empty or negative count leaves actors null
			// rather than keeping an earlier packet's array.
			WorldRequests.getInstance().actors = null;
			byte b = dInputStream.readByte();
			if (b > 0) {
				WorldRequests.getInstance().actors = new YuanbaoUpdate[b];

				for (int i = 0; i < b; i++) {
					// Each element consumes its own bytes from the same stream, so the records are
					// read strictly one after another.
					WorldRequests.getInstance().actors[i] = new YuanbaoUpdate();
					WorldRequests.getInstance().actors[i]
							.readFrom(dInputStream);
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
