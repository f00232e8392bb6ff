package elnofen.model;

import java.io.DataInputStream;

public class EquipSlotInfo
{
	public byte	slot	= -1;
	public byte	kind	= -1;
	public int	itemId	= -1;
	public int	value	= -1;
	public int	extra	= -1;

	public EquipSlotInfo()
	{
	}

	/**
	 * Fixed fourteen-byte record: two bytes, then three ints, read as nested entries of
	 * CharacterDetail.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			slot = dis.readByte();
			kind = dis.readByte();
			itemId = dis.readInt();
			value = dis.readInt();
			extra = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
