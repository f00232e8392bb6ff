/*
 * Reads a notice byte and a text into the same noticeN and textO fields that BuffListHandler
 * writes. It then reads a signed byte count of SkillRecord entries into RoleSession.equipA and
 * calls handleCommand. Read errors are printed and skip the command.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.model.SkillRecord;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class FriendListHandler extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmdId, byte[] data) throws IOException {
		ByteArrayInputStream bis = null;
		DataInputStream dis = null;
		try {
			bis = new ByteArrayInputStream(data);
			dis = new DataInputStream(bis);

			RoleSession.getInstance().noticeN = dis.readByte();
			RoleSession.getInstance().textO = dis.readUTF();
			// Reset before the count so that zero or a negative count leaves equipA null. A record
			// that fails midway leaves the array allocated with only the earlier slots set.
			RoleSession.getInstance().equipA = null;
			int count = dis.readByte();
			if (count > 0) {
				RoleSession.getInstance().equipA = new SkillRecord[count];
				for (int i = 0; i < count; i++) {
					RoleSession.getInstance().equipA[i] = new SkillRecord();
					RoleSession.getInstance().equipA[i].read(dis);
				}
			}
			RoleSession.getInstance().handleCommand(cmdId);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				bis.close();
			}
			if (dis != null) {
				dis.close();
			}
		}
	}
}
