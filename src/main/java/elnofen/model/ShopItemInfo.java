/*
 * Reads a shop item: a name, a type byte, an int price, four UTF strings, an int stock, a tip and
 * an int limit.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ShopItemInfo
{
	public String	name		= null;
	public byte		type		= 0;
	public int		price		= 0;
	public String	iconPath	= null;
	public String	modelPath	= null;
	public String	description	= null;
	public String	extra		= null;
	public int		stock		= 0;
	public String	tip			= null;
	public int		limit		= 0;

	public ShopItemInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			type = dis.readByte();
			price = dis.readInt();
			iconPath = dis.readUTF();
			modelPath = dis.readUTF();
			description = dis.readUTF();
			extra = dis.readUTF();
			// Stock and limit are ints read at these exact positions; swapping any string read and
			// int read here shifts every later field.
			stock = dis.readInt();
			tip = dis.readUTF();
			limit = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
