package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket extends OutPacket
{
	/**
	 * Creates a new instance of EmptyPacket
	 */
	public EmptyPacket()
	{
		packetId = 3101;
	}

	@Override
	public byte[] encodeBody()
	{
		return null;
	}

}
