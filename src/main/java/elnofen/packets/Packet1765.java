/*
 * Encodes message 1765 as the name, then kind and flag bytes, the same layout as 1709.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet1765 extends OutPacket {
	String name;
	byte kind;
	byte flag;

	public Packet1765(String name, byte kind, byte flag) {
		this.packetId = 1765;
		this.name = name;
		this.kind = kind;
		this.flag = flag;
	}

	@Override
	public byte[] encodeBody() throws IOException {
		ByteArrayOutputStream OS = null;
		DataOutputStream writer = null;
		byte returnData[] = null;

		try {
			OS = new ByteArrayOutputStream();
			writer = new DataOutputStream(OS);

			// The order of these writes fixes the wire layout: name "" with kind 1 and flag 2
			// gives 00 00 01 02.
			writer.writeUTF(name);
			writer.writeByte(kind);
			writer.writeByte(flag);
			returnData = OS.toByteArray();

		} catch (Exception e) {
			// Failures print a trace and return null.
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
