/*
 * Reads a reward as an int id, a name, an int count, a type byte, an icon path and a description;
 * count starts at 1 and type at -1.
 */
package elnofen.model;

import java.io.DataInputStream;

public class TaskRewardInfo
{
	public int		id			= 0;
	public String	name		= null;
	public int		count		= 1;
	public byte		type		= -1;
	public String	iconPath	= null;
	public String	description	= null;

	public TaskRewardInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			id = dis.readInt();
			name = dis.readUTF();
			count = dis.readInt();
			type = dis.readByte();
			iconPath = dis.readUTF();
			description = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
