/*
 * Decodes a shop page into GameData: a state byte, four UTF strings, page number and page count as
 * shorts, then an int-counted list of ItemPositionInfo stored in npcs, followed by a dispatch by
 * message id. Failures, including the count check below, are printed and swallowed, so dispatch is
 * skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ItemPositionInfo;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ShopInfoPacket extends BasePacket {
	private static final long VERSION = 1L;

	public ShopInfoPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			GameData.getInstance().shopState = dis.readByte();
			GameData.getInstance().shopName = dis.readUTF();
			GameData.getInstance().shopTitle = dis.readUTF();
			GameData.getInstance().shopDesc = dis.readUTF();
			GameData.getInstance().shopTip = dis.readUTF();
			GameData.getInstance().shopPage = dis.readShort();
			GameData.getInstance().shopPageCount = dis.readShort();

			GameData.getInstance().npcCount = dis.readInt();
			int goodsCount = GameData.getInstance().npcCount;
			// Compares the count with the bytes still unread, so a count of 1000 with 40 bytes
			// left throws before an array of that size is allocated; npcCount has already been set
			// to the count by this point.
			if (goodsCount > bais.available()) {
				throw new IOException("goods count exceeds packet data: " + goodsCount);
			}
			// With zero or fewer goods, npcs keeps its previous array.
			if (goodsCount > 0) {
				GameData.getInstance().npcs = null;
				GameData.getInstance().npcs = new ItemPositionInfo[goodsCount];
				for (int i = 0; i < goodsCount; i++) {
					GameData.getInstance().npcs[i] = new ItemPositionInfo();
					GameData.getInstance().npcs[i].readFrom(dis);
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
