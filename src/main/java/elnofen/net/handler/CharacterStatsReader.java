/*
 * Decodes a body into ServerRequests: a signed count byte, then, if it is positive, that many raw
 * bytes and five UTF names, then dispatches the packet id.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class CharacterStatsReader extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int id, byte[] body) throws IOException {
		ByteArrayInputStream bi = null;
		DataInputStream di = null;
		try {
			bi = new ByteArrayInputStream(body);
			di = new DataInputStream(bi);
			ServerRequests.getInstance().flags = di.readByte();

			// A count of zero or below (0x90 reads as -112) leaves data and names as they were.
			if (ServerRequests.getInstance().flags > 0) {
				byte length = ServerRequests.getInstance().flags;
				ServerRequests.getInstance().data = new byte[length];
				for (int i = 0; i < length; i++) {
					ServerRequests.getInstance().data[i] = di.readByte();
				}

				for (int i = 0; i < 5; i++) {
					// Fills the existing names array in place, so it needs at least five slots.
					ServerRequests.getInstance().names[i] = di.readUTF();
				}
				
			}
			ServerRequests.getInstance().dispatch(id);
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
