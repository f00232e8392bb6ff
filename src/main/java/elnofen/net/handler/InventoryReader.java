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

			DialogController.getInstance().mode = di.readByte();
			DialogController.getInstance().text = di.readUTF();
			DialogController.getInstance().count = di.readByte();

			// Counts of 128 and up read as negative signed bytes. When the count is not positive,
			// items keeps the array from the previous packet.
			if (DialogController.getInstance().count > 0) {
				byte count = DialogController.getInstance().count;
				DialogController.getInstance().items = null;
				// Entries are read one after another from the same stream, so a wrong count shifts
				// every field after it.
				DialogController.getInstance().items = new LoginNameInfo[count];
				for (int i = 0; i < count; i++) {
					DialogController.getInstance().items[i] = new LoginNameInfo();
					DialogController.getInstance().items[i].readFrom(di);
				}
			}

			DialogController.getInstance().dispatch(id);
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
