/*
 * Message 2003 with no body: encodeBody returns null rather than an empty array.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class NoBodyPacket extends OutPacket{
	public NoBodyPacket(){
		this.packetId	= 2003;
	}
	
	@Override
	public byte[] encodeBody(){
		return null;
	}
}
