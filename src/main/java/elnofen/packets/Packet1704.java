/*
 * Encodes message 1704 as name, kind byte, then text; unlike 1210, the name comes before the byte.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet1704 extends OutPacket {
	String name = null;
	byte kind = 0x00;
	String text = null;

	public Packet1704(String name, byte kind, String text) {
		this.packetId = 1704;
		this.name = name;
		this.kind = kind;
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
			// Each string is a two-byte big-endian length followed by modified UTF-8, so name
			// "Bo", kind 2 and text "" give 4 + 1 + 2 = 7 bytes.
			writer.writeUTF(name);
			writer.writeByte(kind);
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
