/*
 * Builds outbound request 2302 carrying a single name as a length-prefixed UTF string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NameRequest extends OutPacket {

	String name = null;

	public NameRequest(String name) {
		packetId = 2302;
		this.name = name;

	}

	@Override
	public byte[] encodeBody() throws IOException {

		byte[] result = null;
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			// The body is a two-byte length then the modified UTF-8 bytes; text over 65535 encoded
			// bytes throws, is printed, and leaves null.
			dos.writeUTF(name);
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
