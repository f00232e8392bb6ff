/*
 * Builds outbound request 2304 whose body is one int id.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SelectIdRequest extends OutPacket {

	int id = 0;

	public SelectIdRequest(int id) {
		packetId = 2304;
		this.id = id;
	}

	@Override
	public byte[] encodeBody() throws IOException {

		byte[] result = null;
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			// The id is written as four big-endian bytes, so 258 encodes as 00 00 01 02 and -1 as
			// FF FF FF FF.
			dos.writeInt(id);
			result = bo.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dos != null)
				dos.close();
			if (bo != null)
				bo.close();
		}

		return result;
	}
}
