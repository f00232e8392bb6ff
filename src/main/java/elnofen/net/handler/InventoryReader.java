/*
 * Decodes a body into DialogController's pending fields and loginNames list, then reports the
 * packet id via onResult. Each entry reads from the shared stream in turn, so each must consume
 * exactly its own bytes for the next one to line up.
 */
package elnofen.net.handler;

import elnofen.data2.DialogController;
import elnofen.net2.BasePacket;
import elnofen.model.LoginNameInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class InventoryReader extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int id, byte[] body) throws IOException {
		ByteArrayInputStream bi = null;
		DataInputStream di = null;
		try {
			bi = new ByteArrayInputStream(body);
			di = new DataInputStream(bi);

			DialogController.getInstance().pendingKind = di.readByte();
			DialogController.getInstance().pendingText = di.readUTF();
			DialogController.getInstance().pendingFlag = di.readByte();

			// Counts of 128 and up read as negative signed bytes. When the count is not positive,
			// loginNames is left empty.
			DialogController.getInstance().loginNames = null;
			// With a count of 3, three LoginNameInfo objects are created and each reads its fields
			// in turn.
			if (DialogController.getInstance().pendingFlag > 0) {
				byte count = DialogController.getInstance().pendingFlag;
				DialogController.getInstance().loginNames = null;
				DialogController.getInstance().loginNames = new LoginNameInfo[count];
				for (int i = 0; i < count; i++) {
					DialogController.getInstance().loginNames[i] = new LoginNameInfo();
					DialogController.getInstance().loginNames[i].readFrom(di);
				}
			}

			// onResult runs only when every read above succeeded; any exception is printed and
			// skips it.
			DialogController.getInstance().onResult(id);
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
