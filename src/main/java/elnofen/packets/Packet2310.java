/*
 * Encodes message 2310 as a kind byte, then name and text as length-prefixed modified UTF-8, the
 * same layout as 1210.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet2310 extends OutPacket {
	byte kind = 0x00;
	String name = null;
	String text = null;

	public Packet2310(byte kind, String name, String text) {
		this.packetId = 2310;
		this.kind = kind;
		this.name = name;
		this.text = text;
	}

	@Override
	public byte[] encodeBody() throws IOException {
		ByteArrayOutputStream OS = null;
		DataOutputStream writer = null;
		byte returnData[] = null;

		try {
			OS = new ByteArrayOutputStream();
			writer = new DataOutputStream(OS);
			// The body size is 1 + (2 + name bytes) + (2 + text bytes), so kind 0, name "x" and
			// text "yz" give 1 + 3 + 4 = 8 bytes.
			writer.writeByte(kind);
			writer.writeUTF(name);
			writer.writeUTF(text);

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
