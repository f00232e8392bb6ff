/*
 * Builds the body of outgoing message 1210: one kind byte, then name and text, each as a two-byte
 * big-endian length followed by modified UTF-8.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet1210 extends OutPacket {
	byte kind;
	String name;
	String text;

	public Packet1210(byte kind, String name, String text) {
		this.kind = kind;
		this.name = name;
		this.text = text;
		this.packetId = 1210;
	}

	@Override
	public byte[] encodeBody() throws IOException {
		ByteArrayOutputStream OS = null;
		DataOutputStream writer = null;
		byte returnData[] = null;

		try {
			OS = new ByteArrayOutputStream();
			writer = new DataOutputStream(OS);
			// For name "Al" and text "hi" the body is 1 + 4 + 4 = 9 bytes, because each string
			// adds two length bytes.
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
