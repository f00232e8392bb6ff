/*
 * Builds outbound request 2306 whose body is each name written in turn as a length-prefixed UTF
 * string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringListRequest extends OutPacket {

	String names[] = null;

	public StringListRequest(String names[]) {
		packetId = 2306;
		this.names = names;
	}

	@Override
	public byte[] encodeBody() throws IOException {

		byte[] result = null;
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			// No count is written, so the receiver must know how many strings to expect; an empty
			// array yields a zero-length body rather than null.
			for (int i = 0; i < names.length; i++) {
				dos.writeUTF(names[i]);
			}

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
