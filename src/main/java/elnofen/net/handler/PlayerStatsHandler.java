/*
 * Reads a status block (result byte, text, version, alignment byte, map int, faction byte), then a
 * kind byte, a count of MountInfo records and that many records into the WorldRequests singleton.
 * When kind is 1, one more MountInfo follows as reward. After dispatch, the handler may ask a
 * visible ItemPanel to send its tab selection again.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.dialog.ItemPanel;
import elnofen.model.MountInfo;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerStatsHandler extends BasePacket {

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
			WorldRequests.getInstance().version = dInputStream.readInt();
			WorldRequests.getInstance().alignment = dInputStream.readByte();
			WorldRequests.getInstance().mapId = dInputStream.readInt();
			WorldRequests.getInstance().faction = dInputStream.readByte();

			// kind is read before the count but used only after the list, because the optional
			// single record follows the list in the stream.
			byte kind = dInputStream.readByte();
			byte n = dInputStream.readByte();

			// Both are reset, so when kind is not 1 or the count is zero or below, values from an
			// earlier packet do not remain.
			WorldRequests.getInstance().rewards = null;
			WorldRequests.getInstance().reward = null;
			if (n > 0) {
				WorldRequests.getInstance().rewards = new MountInfo[n];

				for (int i = 0; i < n; i++) {
					WorldRequests.getInstance().rewards[i] = new MountInfo();
					WorldRequests.getInstance().rewards[i]
							.readFrom(dInputStream);
				}
			}

			if (kind == 1) {
				WorldRequests.getInstance().reward = new MountInfo();
				WorldRequests.getInstance().reward.readFrom(dInputStream);
			}

			WorldRequests.getInstance().dispatch(status);

			// Runs only after dispatch, and only when resultCode is 0 and kind is 2.
			if ((WorldRequests.getInstance().resultCode == 0) && (kind == 2)
					&& (ItemPanel.visible)) {
				ItemPanel.getInstance().sendTabSelect();
			}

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
