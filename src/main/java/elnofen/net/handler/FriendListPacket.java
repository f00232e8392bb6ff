/*
 * Decodes a message that carries a SaveData record for RoleSession followed by a friend list for
 * GameData, then has GameData dispatch it by message id. The friend list is stored as five
 * parallel arrays indexed together, each entry read as a flag byte, a name, an int id, a title and
 * an info string. Failures are printed and swallowed, which skips dispatch.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import elnofen.model.SaveData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FriendListPacket extends BasePacket {
	private static final long VERSION = 1L;

	public FriendListPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			RoleSession.getInstance().pendingMove = null;
			RoleSession.getInstance().pendingMove = new SaveData();
			RoleSession.getInstance().pendingMove.read(dis);

			GameData.getInstance().friendCount = dis.readByte();
			// friendCount is a signed byte, so at most 127 entries fit; with a count of zero or
			// less the five arrays are not replaced and keep their earlier contents.
			byte count = GameData.getInstance().friendCount;
			if (count > 0) {
				GameData.getInstance().friendFlags = new byte[count];
				GameData.getInstance().friendNames = new String[count];
				GameData.getInstance().friendIds = new int[count];
				GameData.getInstance().friendTitles = new String[count];
				GameData.getInstance().friendInfos = new String[count];
				for (int i = 0; i < count; i++) {
					GameData.getInstance().friendFlags[i] = dis.readByte();
					GameData.getInstance().friendNames[i] = dis.readUTF();
					GameData.getInstance().friendIds[i] = dis.readInt();
					GameData.getInstance().friendTitles[i] = dis.readUTF();
					GameData.getInstance().friendInfos[i] = dis.readUTF();
				}
			}
			GameData.getInstance().dispatch(msgid);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bais != null) {
				bais.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
