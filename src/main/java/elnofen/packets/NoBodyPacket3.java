/*
 * Message 1777 with no body: encodeBody returns null rather than an empty array.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class NoBodyPacket3 extends OutPacket{
	public NoBodyPacket3(){
		this.packetId	= 1777;
	}
	@Override
	public byte[] encodeBody(){
		return null;
	}
}
