/*
 * Reads a 6-byte record: a type byte, an int count and a flag byte, each -1 until read.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ItemCountInfo
{
	public byte	type	= -1;	// 种类
	public int	count	= -1;	// 个数
	public byte	flag	= -1;

	public ItemCountInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			count = dis.readInt();
			flag = dis.readByte();
		}
		catch( Exception e1 )
		{
			e1.printStackTrace();
		}
	}
}
