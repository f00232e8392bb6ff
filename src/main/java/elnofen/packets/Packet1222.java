/*
 * Outgoing message 1222 has no body, so encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class Packet1222 extends OutPacket {
	public Packet1222() {
		this.packetId = 1222;
	}

	@Override
	public byte[] encodeBody() {
		return null;
	}
}
