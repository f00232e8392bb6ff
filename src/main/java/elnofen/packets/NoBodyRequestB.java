/*
 * Outbound request 2309 has no body; encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class NoBodyRequestB extends OutPacket {

	public NoBodyRequestB() {
		packetId = 2309;
	}

	@Override
	public byte[] encodeBody() {
		return null;
	}
}
