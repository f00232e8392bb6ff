package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacketC extends OutPacket 
{
	public EmptyPacketC() 
	{
		super();
		// Only the id 2201 is sent; encodeBody returns null, not an empty array.
		this.packetId=2201;
	}
	// This packet carries no body.
	@Override
	public byte[] encodeBody() 
	{
		return null;
	}
}
