/*
 * Copies a five-field packet (byte, string, byte, string, int) into the WorldRequests singleton in
 * that order, then has it dispatch the command id.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GuildReader extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmdId, byte[] datas) throws IOException {
		ByteArrayInputStream bais = null;
		DataInputStream dis = null;
		try {
			bais = new ByteArrayInputStream(datas);
			dis = new DataInputStream(bais);
			WorldRequests.getInstance().stance = dis.readByte();
			WorldRequests.getInstance().itemName = dis.readUTF();
			WorldRequests.getInstance().itemFlag = dis.readByte();
			WorldRequests.getInstance().itemText = dis.readUTF();
			WorldRequests.getInstance().itemValue = dis.readInt();
			// Reached only after every field has parsed; a read failure jumps to the catch, and
			// the singleton may then hold a mix of new and earlier values.
			WorldRequests.getInstance().dispatch(cmdId);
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
