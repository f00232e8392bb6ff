/*
 * Reads one byte and three UTF strings, in that wire order, into GameData's cooldown and code
 * fields, then has GameData dispatch the message by id. If any read fails the exception is printed
 * and dispatch is skipped, though fields already read keep their new values.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class NoticePacket extends BasePacket {
	private static final long VERSION = 1L;

	public NoticePacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);

			GameData.getInstance().cooldownType = dis.readByte();
			GameData.getInstance().cooldownName = dis.readUTF();
			GameData.getInstance().codeText = dis.readUTF();
			GameData.getInstance().codeArg = dis.readUTF();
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
