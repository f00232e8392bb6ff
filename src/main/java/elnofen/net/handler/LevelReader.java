/*
 * Parses an int followed by two strings into roomId, nickname and password on the ServerRequests
 * singleton, then dispatches the command id.
 */
package elnofen.net.handler;

import elnofen.data2.ServerRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class LevelReader extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmdId, byte[] datas) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(datas);
			dis = new DataInputStream(bais);
			ServerRequests.getInstance().roomId = dis.readInt();
			ServerRequests.getInstance().nickname = dis.readUTF();
			// The same password field is also filled by AccountInfoReader2 and SkillListReader2,
			// so whichever packet is handled last decides its value.
			ServerRequests.getInstance().password = dis.readUTF();
			ServerRequests.getInstance().dispatch(cmdId);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bais != null)
				bais.close();
			if (dis != null)
				dis.close();
		}
	}
}
