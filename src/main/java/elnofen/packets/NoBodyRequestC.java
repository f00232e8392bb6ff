/*
 * Outbound request 2313 has no body; encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class NoBodyRequestC extends OutPacket {

	public NoBodyRequestC() {
		packetId = 2313;
	}

	@Override
	public byte[] encodeBody() {
		return null;
	}
}
