/*
 * Encodes message 3002 as the name, a kind byte, then a four-byte int value.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet3002 extends OutPacket {
	String name;
	byte kind;
	int value;

	public Packet3002(String name, byte kind, int value) {
		this.packetId = 3002;
		this.name = name;
		this.kind = kind;
		this.value = value;
	}

	@Override
	public byte[] encodeBody() throws IOException {
		ByteArrayOutputStream OS = null;
		DataOutputStream writer = null;
		byte returnData[] = null;

		try {
			OS = new ByteArrayOutputStream();
			writer = new DataOutputStream(OS);

			writer.writeUTF(name);
			writer.writeByte(kind);
			// writeInt emits four big-endian bytes, so value 258 becomes 00 00 01 02, and with
			// name "a" and kind 0 the body is 3 + 1 + 4 = 8 bytes.
			writer.writeInt(value);
			returnData = OS.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				writer.close();
			if (OS != null)
				OS.close();
		}
		return returnData;
	}
}
