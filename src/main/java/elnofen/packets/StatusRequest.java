/*
 * Builds outbound request 2307 whose body is a type code byte, a flags byte and an int value.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StatusRequest extends OutPacket {

	byte typeCode = 0;
	byte flags = 0;
	int value = 0;

	public StatusRequest(byte typeCode, byte flags, int value) {
		packetId = 2307;
		this.typeCode = typeCode;
		this.flags = flags;
		this.value = value;
	}

	@Override
	public byte[] encodeBody() throws IOException {

		byte[] result = null;
		ByteArrayOutputStream bo = null;
		DataOutputStream dos = null;
		try {
			bo = new ByteArrayOutputStream();
			dos = new DataOutputStream(bo);
			// Six bytes in this order; typeCode 1, flags 0, value 300 gives 01 00 00 00 01 2C, and
			// the receiver must take the fields in the same order.
			dos.writeByte(typeCode);
			dos.writeByte(flags);
			dos.writeInt(value);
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
