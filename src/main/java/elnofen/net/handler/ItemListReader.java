/*
 * Decodes a body into WorldRequests: a result byte, a UTF message and a count-prefixed list of
 * ContactInfo2 entries, then dispatches the packet id.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import elnofen.model.ContactInfo2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemListReader extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int id, byte[] body) throws IOException {
		ByteArrayInputStream bi = null;
		DataInputStream di = null;
		try {
			bi = new ByteArrayInputStream(body);
			di = new DataInputStream(bi);

			WorldRequests.getInstance().resultCode = di.readByte();
			WorldRequests.getInstance().message = di.readUTF();
			// lines is cleared first, so a zero or negative count leaves it null rather than
			// holding the previous list.
			WorldRequests.getInstance().lines = null;
			byte count = di.readByte();

			if (count > 0) {
				WorldRequests.getInstance().lines = new ContactInfo2[count];
				for (int i = 0; i < count; i++) {
					WorldRequests.getInstance().lines[i] = new ContactInfo2();
					// A body that ends partway through an entry throws, is printed and skips
					// dispatch.
					WorldRequests.getInstance().lines[i].readFrom(di);
				}
			}

			WorldRequests.getInstance().dispatch(id);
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
