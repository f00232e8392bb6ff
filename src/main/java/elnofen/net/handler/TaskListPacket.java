/*
 * Decodes a server list for LoginManager and then passes the message id to its handleMessage. A
 * leading signed byte, stored in accountType, is the entry count; each entry fills one slot of
 * eight parallel arrays in a fixed wire order of int, UTF, byte, UTF, byte, byte, UTF, int.
 * Failures are printed and swallowed, so handleMessage is skipped.
 */
package elnofen.net.handler;

import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class TaskListPacket extends BasePacket {
	private static final long VERSION = 1L;

	public TaskListPacket() {
	}

	@Override
	public void handlePacket(int msgid, byte[] bytData) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(bytData);
			dis = new DataInputStream(bais);
			elnofen.data2.LoginManager.getInstance().accountType = dis
					.readByte();
			// With a count of zero or less none of the eight arrays is replaced, so they keep the
			// previous list's contents; at most 127 entries fit the byte.
			byte count = elnofen.data2.LoginManager.getInstance().accountType;
			if (count > 0) {
				elnofen.data2.LoginManager.getInstance().recentServerIds = new int[count];
				elnofen.data2.LoginManager.getInstance().recentServerNames = new String[count];
				elnofen.data2.LoginManager.getInstance().recentServerFlags = new byte[count];
				elnofen.data2.LoginManager.getInstance().serverNames = new String[count];
				elnofen.data2.LoginManager.getInstance().serverFlags = new byte[count];
				elnofen.data2.LoginManager.getInstance().serverLabels = new String[count];
				elnofen.data2.LoginManager.getInstance().serverPorts = new int[count];
				elnofen.data2.LoginManager.getInstance().serverStates = new byte[count];
				for (int i = 0; i < count; i++) {
					elnofen.data2.LoginManager.getInstance().recentServerIds[i] = dis
							.readInt();
					elnofen.data2.LoginManager.getInstance().recentServerNames[i] = dis
							.readUTF();
					elnofen.data2.LoginManager.getInstance().recentServerFlags[i] = dis
							.readByte();

					// The wire order here differs from the array allocation order: serverStates is
					// read before serverLabels, and reordering these reads would misalign every
					// later field of the entry.
					elnofen.data2.LoginManager.getInstance().serverNames[i] = dis
							.readUTF();
					elnofen.data2.LoginManager.getInstance().serverFlags[i] = dis
							.readByte();
					elnofen.data2.LoginManager.getInstance().serverStates[i] = dis
							.readByte();
					elnofen.data2.LoginManager.getInstance().serverLabels[i] = dis
							.readUTF();

					elnofen.data2.LoginManager.getInstance().serverPorts[i] = dis
							.readInt();
				}
			}
			elnofen.data2.LoginManager.getInstance().handleMessage(msgid);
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
