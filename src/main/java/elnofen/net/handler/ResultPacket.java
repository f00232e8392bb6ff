/*
 * Decodes an int, two bytes and a UTF string into its own public fields instead of a shared
 * singleton, and dispatches nothing, so callers read the result from this instance after
 * handlePacket returns. Each call overwrites the fields in order, and a failed read leaves the
 * later ones at their previous values.
 */
package elnofen.net.handler;

import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResultPacket extends BasePacket {
	private static final long VERSION = 1L;

	public int count;
	public byte kind;
	public byte status;
	public String message;

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			count = dis.readInt();
			kind = dis.readByte();
			status = dis.readByte();
			message = dis.readUTF();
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
