/*
 * Reads a signed byte into modeK and a string into modeText on RoleSession; only when modeK is 0
 * does a SaveData body follow, which is read into pendingMove before handleCommand runs.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import elnofen.model.SaveData;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TeamReader extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmdId, byte[] datas) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(datas);
			dis = new DataInputStream(bais);
			RoleSession.getInstance().modeK = dis.readByte();
			RoleSession.getInstance().modeText = dis.readUTF();
			if (RoleSession.getInstance().modeK == 0) {
				// An existing pendingMove is reused and overwritten in place, and is created only
				// on first use; any other modeK leaves it untouched.
				if (RoleSession.getInstance().pendingMove == null) {
					RoleSession.getInstance().pendingMove = new SaveData();
				}
				RoleSession.getInstance().pendingMove.read(dis);
			}
			RoleSession.getInstance().handleCommand(cmdId);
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
