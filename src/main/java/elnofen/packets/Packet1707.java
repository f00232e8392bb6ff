/*
 * Encodes message 1707 as two bytes, kind then flag, matching the 1702 layout under its own id.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Packet1707 extends OutPacket {
	byte kind = (byte) 0xFF;
	byte flag = 0;

	public Packet1707(byte kind, byte flag) {
		this.packetId = 1707;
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
			// For kind -1 and flag 1 the body is FF 01, since writeByte emits the low eight bits.
			writer.writeByte(kind);
			writer.writeByte(flag);
			returnData = OS.toByteArray();

		} catch (Exception e) {
			// On failure the trace is printed and null is returned.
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
