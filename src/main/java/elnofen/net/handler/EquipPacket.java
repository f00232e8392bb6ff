/*
 * Decodes a reply into the shared WorldRequests singleton, reading in wire order a result byte,
 * two UTF strings, a counted NamedEntryInfo list and two trailing bytes, then has the singleton
 * dispatch by message id. A read failure is printed and swallowed, so dispatch is skipped while
 * fields set before the failure keep their new values.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import elnofen.model.NamedEntryInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class EquipPacket extends BasePacket {
	private static final long VERSION = 1L;

	public EquipPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			WorldRequests.getInstance().resultCode = dis.readByte();
			WorldRequests.getInstance().message = dis.readUTF();
			WorldRequests.getInstance().token = dis.readUTF();
			// Cleared first so a count of zero or less leaves goods null instead of holding the
			// previous reply's entries.
			WorldRequests.getInstance().goods = null;
			byte goodsCount = dis.readByte();
			if (goodsCount > 0) {
				WorldRequests.getInstance().goods = new NamedEntryInfo[goodsCount];
				for (int i = 0; i < goodsCount; i++) {
					WorldRequests.getInstance().goods[i] = new NamedEntryInfo();
					WorldRequests.getInstance().goods[i].readFrom(dis);
				}
			}
			WorldRequests.getInstance().kind = dis.readByte();
			WorldRequests.getInstance().lane = dis.readByte();
			WorldRequests.getInstance().dispatch(msgid);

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
