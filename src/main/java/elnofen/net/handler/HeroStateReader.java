/*
 * Reads a signed byte and a string into RoleSession's modeT and textU, then passes the command id
 * to handleCommand.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class HeroStateReader extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmdId, byte[] datas) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(datas);
			dis = new DataInputStream(bais);
			RoleSession.getInstance().modeT = dis.readByte();
			RoleSession.getInstance().textU = dis.readUTF();
			// Runs only when both reads succeed; a truncated buffer is printed by the catch, and
			// no command is handled.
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
