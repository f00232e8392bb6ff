/*
 * Reads a UTF string followed by two four-byte ints into playerName, cooldownIndex and timer on
 * the WorldRequests singleton, then calls dispatch with the status.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class VersionDetailHandler extends BasePacket {

	private static final long serialVersionUID = 1L;

	public VersionDetailHandler() {
	}

	@Override
	public void handlePacket(int status, byte[] data) throws IOException {
		
		ByteArrayInputStream baInputStream = null;
		DataInputStream dInputStream = null;
		try {
			baInputStream = new ByteArrayInputStream(data);
			dInputStream = new DataInputStream(baInputStream);




			// Unlike most payloads here, this one starts directly with the string and has no
			// leading result byte.
			WorldRequests.getInstance().playerName = dInputStream.readUTF();
			WorldRequests.getInstance().cooldownIndex = dInputStream.readInt();
			WorldRequests.getInstance().timer = dInputStream.readInt();
			
			// Reached only after all three reads succeed; a short payload throws EOFException,
			// which the catch prints without dispatching.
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
