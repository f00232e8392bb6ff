/*
 * Message 1323 with no body: encodeBody returns null rather than an empty array.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class NoBodyPacket2 extends OutPacket{
	public NoBodyPacket2(){
		this.packetId	= 1323;
	}
	
	@Override
	public byte[] encodeBody(){
		return null;
	}
}
