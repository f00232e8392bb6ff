package elnofen.model;

import java.io.DataInputStream;

public class RankEntry
{
	public String	name;
	public String	iconId;
	public byte		attrType;
	public int		value;

	public RankEntry()
	{

	}

	/**
	 * Reads a gem's name and icon id, its attribute type byte and an int value; errors are only
	 * printed.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			iconId = dis.readUTF();
			attrType = dis.readByte();
			value = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
