/*
 * Outgoing message 1413 has no body, so encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class Packet1413 extends OutPacket {
	public Packet1413() {
		this.packetId = 1413;
	}

	@Override
	public byte[] encodeBody() {
		return null;
	}
}
