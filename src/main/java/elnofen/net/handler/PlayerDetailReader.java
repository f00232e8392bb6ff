/*
 * Decodes a body into GameData's info and talk fields, including a count-prefixed list of ByteBlob
 * options, then dispatches the packet id.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ByteBlob;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerDetailReader extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int id, byte[] body) throws IOException {
		ByteArrayInputStream bi = null;
		DataInputStream di = null;
		try {
			bi = new ByteArrayInputStream(body);
			di = new DataInputStream(bi);

			GameData.getInstance().infoCode = di.readByte();
			GameData.getInstance().infoMessage = di.readUTF();
			GameData.getInstance().talkTarget = di.readUTF();
			GameData.getInstance().talkText = di.readUTF();
			// Order on the wire is the info byte, three UTF strings, the close-mode byte, then the
			// signed option count byte.
			GameData.getInstance().talkCloseMode = di.readByte();
			GameData.getInstance().talkOptionCount = di.readByte();
			
			// talkOptions is replaced only for a positive count; for zero or a negative byte it
			// keeps whatever it held before, while talkOptionCount shows the new value.
			if (GameData.getInstance().talkOptionCount>0) {
				byte count = GameData.getInstance().talkOptionCount;
				GameData.getInstance().talkOptions = null;
				GameData.getInstance().talkOptions = new ByteBlob[count];
				for (int i = 0; i < count; i++) {
					GameData.getInstance().talkOptions[i] = new ByteBlob();
					GameData.getInstance().talkOptions[i].read(di);
				}
				
			}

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
