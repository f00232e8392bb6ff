/*
 * Reads a store status byte, its text, a leader name and a counted array of PayloadBlob entries
 * into GameData, then calls dispatch with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.PayloadBlob;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TeamInfoHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			GameData.getInstance().storeState = dis.readByte();
			GameData.getInstance().storeText = dis.readUTF();
			GameData.getInstance().teamLeader = dis.readUTF();
			byte count = dis.readByte();
			// members is cleared only after the count byte is read, so a packet that ends before
			// the count leaves the previous array in place, while a count of zero or less leaves
			// it null.
			GameData.getInstance().members = null;
			if (count > 0) {
				GameData.getInstance().members = new PayloadBlob[count];
				for (int i = 0; i < count; i++) {
					GameData.getInstance().members[i] = new PayloadBlob();
					GameData.getInstance().members[i].readFrom(dis);
				}
			}
			GameData.getInstance().dispatch(messageId);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (pInputStream != null) {
				pInputStream.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
