package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacketA extends OutPacket 
{
	public EmptyPacketA() 
	{
		super();
		// Only the id 1005 is sent; encodeBody returns null, not an empty array.
		this.packetId=1005;
	}
	// This packet carries no body.
	@Override
	public byte[] encodeBody() 
	{
		return null;
	}
}
