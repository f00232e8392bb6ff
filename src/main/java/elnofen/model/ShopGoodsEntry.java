/*
 * Reads a goods entry as type and category bytes, name and description strings, and an int price;
 * GroupInfo reads a counted list of these.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ShopGoodsEntry
{
	public byte	type		= -1;
	public byte	category	= -1;
	public String	name		= null;
	public String	description	= null;
	public int	price		= -1;

	public ShopGoodsEntry()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			category = dis.readByte();
			name = dis.readUTF();
			description = dis.readUTF();
			price = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
