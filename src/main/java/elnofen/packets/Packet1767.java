/*
 * Encodes message 1767, whose body is just the name, like 1714.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet1767 extends OutPacket {
	String name;

	public Packet1767(String name) {
		this.packetId = 1767;
		this.name = name;
	}

	@Override
	public byte[] encodeBody() throws IOException {
		ByteArrayOutputStream OS = null;
		DataOutputStream writer = null;
		byte returnData[] = null;

		try {
			OS = new ByteArrayOutputStream();
			writer = new DataOutputStream(OS);
			// A name over 65535 encoded bytes, or a null one, makes writeUTF throw, and the catch
			// below then yields null.
			writer.writeUTF(name);

			// Reached only after the write has succeeded.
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
