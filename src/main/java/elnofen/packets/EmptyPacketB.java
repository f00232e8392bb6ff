package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacketB extends OutPacket
{
	public EmptyPacketB() 
	{
		super();
		// Only the id 1321 is sent; encodeBody returns null, not an empty array.
		this.packetId=1321;
	}

	// This packet carries no body.
	@Override
	public byte[] encodeBody() 
	{
		return null;
	}
}
