/*
 * Encodes message 1330 as a kind byte, then the name as a two-byte length plus modified UTF-8.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet1330 extends OutPacket {
	/**
	 * The only constructor overwrites both of these defaults.
	 */
	byte kind = (byte) 0xFF;
	String name = null;

	public Packet1330(byte kind, String name) {
		this.kind = kind;
		this.name = name;
		this.packetId = 1330;
	}

	@Override
	public byte[] encodeBody() throws IOException {
		ByteArrayOutputStream OS = null;
		DataOutputStream writer = null;
		byte returnData[] = null;

		try {
			OS = new ByteArrayOutputStream();
			writer = new DataOutputStream(OS);
			writer.writeByte(kind);
			writer.writeUTF(name);
			returnData = OS.toByteArray();
		} catch (Exception e) {
			// Any write failure, such as a null name, prints the trace and leaves the result null.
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
