/*
 * Decodes a result byte, text, two ints, two bytes, an int, a byte and a map name string into the
 * WorldRequests singleton. Then come two counted lists of YuanbaoUpdate records, stored as guards
 * and escorts. Each list is a signed count byte followed by that many records, each read by its
 * own readFrom from the same stream. dispatch is called once, after everything is read.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerDetailHandler extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int status, byte[] data) throws IOException {
		ByteArrayInputStream baInputStream = null;
		DataInputStream dInputStream = null;
		try {
			baInputStream = new ByteArrayInputStream(data);
			dInputStream = new DataInputStream(baInputStream);
			WorldRequests.getInstance().resultCode = dInputStream.readByte();
			WorldRequests.getInstance().text = dInputStream.readUTF();
			WorldRequests.getInstance().strengthenId = dInputStream.readInt();
			WorldRequests.getInstance().version = dInputStream.readInt();
			WorldRequests.getInstance().strengthenLevel = dInputStream.readByte();
			WorldRequests.getInstance().alignment = dInputStream.readByte();
			WorldRequests.getInstance().mapId = dInputStream.readInt();
			WorldRequests.getInstance().faction = dInputStream.readByte();
			WorldRequests.getInstance().mapName = dInputStream.readUTF();

			// Cleared before the count is read, so a count of zero or below leaves guards null
			// instead of an earlier packet's array.
			WorldRequests.getInstance().guards = null;
			byte n = dInputStream.readByte();
			if (n > 0) {
				WorldRequests.getInstance().guards = new YuanbaoUpdate[n];

				for (int i = 0; i < n; i++) {
					WorldRequests.getInstance().guards[i] = new YuanbaoUpdate();
					WorldRequests.getInstance().guards[i].readFrom(dInputStream);
				}
			}

			WorldRequests.getInstance().escorts = null;

			// This count byte comes after the last guard record, so every guard must be fully read
			// before it.
			n = dInputStream.readByte();
			if (n > 0) {
				WorldRequests.getInstance().escorts = new YuanbaoUpdate[n];

				for (int i = 0; i < n; i++) {
					WorldRequests.getInstance().escorts[i] = new YuanbaoUpdate();
					WorldRequests.getInstance().escorts[i].readFrom(dInputStream);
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
