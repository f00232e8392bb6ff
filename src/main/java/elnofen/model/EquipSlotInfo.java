/*
 * Reads a fixed 14-byte record of two bytes and three big-endian ints; each field defaults to -1,
 * which stays if the stream ends first.
 */
package elnofen.model;

import java.io.DataInputStream;

public class EquipSlotInfo
{
	public byte	slot	= -1;
	public byte	attrType	= -1;
	public int	value	= -1;
	public int	extraValue	= -1;
	public int	maxValue	= -1;

	public EquipSlotInfo()
	{
	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			slot = dis.readByte();
			attrType = dis.readByte();
			value = dis.readInt();
			extraValue = dis.readInt();
			maxValue = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
