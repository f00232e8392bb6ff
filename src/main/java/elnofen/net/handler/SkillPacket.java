/*
 * Reads an int total, a UTF note and two bytes into GameData, then uses the second byte, itemFlag,
 * as the count of YuanbaoUpdate entries to read into statList before having GameData dispatch by
 * message id. Failures are printed and swallowed, which skips dispatch.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.YuanbaoUpdate;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class SkillPacket extends BasePacket {
	private static final long VERSION = 1L;

	public SkillPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);

			GameData.getInstance().itemTotal = dis.readInt();
			GameData.getInstance().itemNote = dis.readUTF();
			GameData.getInstance().itemState = dis.readByte();
			GameData.getInstance().itemFlag = dis.readByte();

			// Widened from the signed byte itemFlag, so the range is -128 to 127. A negative
			// value leaves statList null, as zero does.
			int xbCount = GameData.getInstance().itemFlag;
			// Cleared before the count check so a message with no entries never leaves the
			// previous message's list in place.
			GameData.getInstance().statList = null;
			if (xbCount > 0) {
				GameData.getInstance().statList = new YuanbaoUpdate[xbCount];
				for (int i = 0; i < xbCount; i++) {
					GameData.getInstance().statList[i] = new YuanbaoUpdate();
					GameData.getInstance().statList[i].readFrom(dis);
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
