/*
 * Builds outbound request 2305 whose body is one tag byte followed by a length-prefixed UTF
 * string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TaggedStringRequest extends OutPacket {

	byte tag = 0;
	String text = null;

	public TaggedStringRequest(byte tag, String text) {
		packetId = 2305;
		this.tag = tag;
		this.text = text;
	}

	@Override
	public byte[] encodeBody() throws IOException {

		byte[] result = null;
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			// Tag 7 with "hi" encodes as 07 00 02 68 69, five bytes: one tag byte, a two-byte
			// length, then the text.
			dos.writeByte(tag);
			dos.writeUTF(text);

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
