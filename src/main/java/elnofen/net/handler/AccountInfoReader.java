/*
 * Copies an inbound body into the mail fields of the shared GameData instance, then dispatches the
 * packet id.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class AccountInfoReader extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int id, byte[] body) throws IOException {
		ByteArrayInputStream bi = null;
		DataInputStream di = null;
		try {
			bi = new ByteArrayInputStream(body);
			di = new DataInputStream(bi);

			// Wire order is one byte, a length-prefixed UTF string, a big-endian int, then two
			// more UTF strings; a body that ends early throws, is printed, and skips dispatch.
			GameData.getInstance().mailState = di.readByte();
			GameData.getInstance().mailX = di.readUTF();
			GameData.getInstance().mailY = di.readInt();
			GameData.getInstance().mailZ = di.readUTF();
			GameData.getInstance().mailText = di.readUTF();

			GameData.getInstance().dispatch(id);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (bi != null)
				bi.close();
			if (di != null)
				di.close();
		}
	}
}
