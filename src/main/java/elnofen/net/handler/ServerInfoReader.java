/*
 * Decodes a body into RoleSession's modeZ, textAa and textAb fields, then passes the packet id to
 * handleCommand.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ServerInfoReader extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int id, byte[] body) throws IOException {
		ByteArrayInputStream bi = null;
		DataInputStream di = null;
		try {
			bi = new ByteArrayInputStream(body);
			di = new DataInputStream(bi);

			// One byte then two length-prefixed UTF strings; if the body is short the exception is
			// printed and handleCommand is not called.
			RoleSession.getInstance().modeZ = di.readByte();
			RoleSession.getInstance().textAa = di.readUTF();
			RoleSession.getInstance().textAb = di.readUTF();

			RoleSession.getInstance().handleCommand(id);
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
