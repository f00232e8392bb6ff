/*
 * Outbound request 2308 has no body; encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class NoBodyRequestA extends OutPacket {
	
	public NoBodyRequestA(){
		packetId = 2308;
	}

	@Override
	public byte[] encodeBody() {
		return null;
	}
}
