/*
 * Reads a long and an int from a message, stores the long in GameData.systemTime, sets the
 * player's attribute 25 to the int and logs it. It triggers no dispatch, and failures are printed
 * and swallowed.
 */
package elnofen.net.handler;

import elnofen.core.DebugLog;
import elnofen.battle.state.GameScene;
import elnofen.data2.GameData;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class IngotUpdatePacket extends BasePacket {
	private static final long VERSION = 1L;
	/**
	 * value and total keep the last decoded message's numbers between calls, since they are
	 * instance fields rather than locals.
	 */
	int value;
	long total = 0L;

	public IngotUpdatePacket() {

	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			// The leading long is the server time, which skill casts send back.
			total = dis.readLong();
			GameData.getInstance().systemTime = total;
			value = dis.readInt();
			GameScene.getInstance().player.setAttribute(25, value);
			DebugLog.logMessage("元宝数值更新---->" + value);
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
