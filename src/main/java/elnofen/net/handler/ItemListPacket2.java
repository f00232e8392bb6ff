/*
 * Decodes a task payload into the TaskRequests singleton and then calls its dispatch with the
 * command. A status byte and a UTF name come first, then a byte stored as step that also serves as
 * the number of RoleSummaryInfo entries that follow, each read by readFrom. Exceptions are printed
 * and skip dispatch.
 */
package elnofen.net.handler;

import elnofen.data2.TaskRequests;
import elnofen.net2.BasePacket;
import elnofen.model.RoleSummaryInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemListPacket2 extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException {
		ByteArrayInputStream in = null;
		DataInputStream input = null;
		try {
			in = new ByteArrayInputStream(data);
			input = new DataInputStream(in);
			TaskRequests.getInstance().status = input.readByte();
			TaskRequests.getInstance().taskName = input.readUTF();
			TaskRequests.getInstance().step = input.readByte();
			byte count = TaskRequests.getInstance().step;
			// With a zero or negative step, tasks keeps the array from an earlier packet.
			if (count > 0) {
				TaskRequests.getInstance().tasks = null;
				TaskRequests.getInstance().tasks = new RoleSummaryInfo[count];
				for (int i = 0; i < count; i++) {
					TaskRequests.getInstance().tasks[i] = new RoleSummaryInfo();
					TaskRequests.getInstance().tasks[i].readFrom(input);
				}
			}
			TaskRequests.getInstance().dispatch(cmd);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				in.close();
			}
			if (input != null) {
				input.close();
			}
		}
	}
}
