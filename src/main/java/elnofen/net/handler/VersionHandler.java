/*
 * Reads a UTF string and one four-byte int into playerName and cooldownIndex on the WorldRequests
 * singleton, then calls dispatch with the status.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class VersionHandler extends BasePacket {

	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int status, byte[] data) throws IOException {
		ByteArrayInputStream baInputStream = null;
		DataInputStream dInputStream = null;
		try {
			baInputStream = new ByteArrayInputStream(data);
			dInputStream = new DataInputStream(baInputStream);

			WorldRequests.getInstance().playerName = dInputStream.readUTF();
			WorldRequests.getInstance().cooldownIndex = dInputStream.readInt();

			// Any failure before this point is printed, and fields read before it keep their new
			// values.
			WorldRequests.getInstance().dispatch(status);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (baInputStream != null) {
					baInputStream.close();
				}
				if (dInputStream != null) {
					dInputStream.close();
				}
			} catch (Exception e) {
				throw e;
			}

		}
	}
}
