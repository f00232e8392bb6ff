/*
 * Decodes a full role profile into the GameData singleton and then has it dispatch the message by
 * id. The wire order is fixed: scalar role fields, a VisualStats block, three byte-counted
 * AccountInfo lists for heroes, summons and pets, a byte-counted TaggedName list, then a trailing
 * int stored as rolePower. The reads must stay in that order, since each nested readFrom or read
 * consumes its own bytes from the same stream. A failed read is printed and swallowed, so dispatch
 * is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.AccountInfo;
import elnofen.model.TaggedName;
import elnofen.model.VisualStats;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class RoleInfoPacket extends BasePacket {
	private static final long VERSION = 1L;

	public RoleInfoPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			GameData.getInstance().roleState = dis.readByte();
			GameData.getInstance().roleId = dis.readInt();
			GameData.getInstance().roleName = dis.readUTF();
			GameData.getInstance().roleLevel = dis.readInt();
			GameData.getInstance().roleTitle = dis.readUTF();
			GameData.getInstance().roleJob = dis.readByte();
			GameData.getInstance().roleSex = dis.readByte();
			GameData.getInstance().roleGuild = dis.readUTF();
			GameData.getInstance().roleExp = dis.readInt();
			GameData.getInstance().roleMaxExp = dis.readInt();
			GameData.getInstance().roleGold = dis.readInt();
			GameData.getInstance().roleIngot = dis.readInt();
			GameData.getInstance().roleVip = dis.readByte();
			GameData.getInstance().roleCamp = dis.readByte();
			GameData.getInstance().roleRank = dis.readByte();
			// Each nested object is freshly allocated, so no state from the previous profile
			// carries over into it.
			GameData.getInstance().roleStats = null;
			GameData.getInstance().roleStats = new VisualStats();
			GameData.getInstance().roleStats.read(dis);

			byte heroCount = dis.readByte();
			GameData.getInstance().heroes = null;
			// Unlike effects below, the heroes array is replaced even for a zero count, giving an
			// empty array rather than null; summons and pets follow the same pattern.
			GameData.getInstance().heroes = new AccountInfo[heroCount];
			if (heroCount > 0) {
				for (int i = 0; i < heroCount; i++) {
					GameData.getInstance().heroes[i] = new AccountInfo();
					GameData.getInstance().heroes[i].readFrom(dis);
				}
			}
			byte summonCount = dis.readByte();
			GameData.getInstance().summons = null;
			GameData.getInstance().summons = new AccountInfo[summonCount];
			if (summonCount > 0) {
				for (int i = 0; i < summonCount; i++) {
					GameData.getInstance().summons[i] = new AccountInfo();
					GameData.getInstance().summons[i].readFrom(dis);
				}
			}
			byte petCount = dis.readByte();
			GameData.getInstance().pets = null;
			GameData.getInstance().pets = new AccountInfo[petCount];
			if (petCount > 0) {
				for (int i = 0; i < petCount; i++) {
					GameData.getInstance().pets[i] = new AccountInfo();
					GameData.getInstance().pets[i].readFrom(dis);
				}
			}

			// The signed byte is widened to short, so the range stays -128 to 127; a count of zero
			// or less leaves effects null because it was cleared just above.
			short effectCount = (short) dis.readByte();
			GameData.getInstance().effects = null;
			if (effectCount > 0) {
				GameData.getInstance().effects = new TaggedName[effectCount];
				for (int i = 0; i < effectCount; i++) {
					GameData.getInstance().effects[i] = new TaggedName();
					GameData.getInstance().effects[i].read(dis);
				}
			}
			GameData.getInstance().rolePower = dis.readInt();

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
