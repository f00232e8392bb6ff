/*
 * Reads the trade status pair followed by four more values (a byte, an int and two strings) into
 * GameData, then calls dispatch with the message id.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerStatusHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int messageId, byte[] buffer) throws IOException {
		ByteArrayInputStream pInputStream = null;
		DataInputStream dis = null;
		try {
			pInputStream = new ByteArrayInputStream(buffer);
			dis = new DataInputStream(pInputStream);
			// Writes the same tradeState and tradeText fields as MapInfoHandler2; the last packet
			// handled sets them.
			GameData.getInstance().tradeState = dis.readByte();
			GameData.getInstance().tradeText = dis.readUTF();
			// These four reads follow the two trade fields in the byte stream, so infoA starts
			// right after the bytes of tradeText; dispatch runs only if every read succeeds,
			// otherwise the exception is printed and the earlier assignments remain.
			GameData.getInstance().infoA = dis.readByte();
			GameData.getInstance().infoB = dis.readInt();
			GameData.getInstance().infoC = dis.readUTF();
			GameData.getInstance().infoD = dis.readUTF();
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
