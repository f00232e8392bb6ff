/*
 * Reads an exchange record as three UTF strings and two ints; time is stored as the raw int with
 * no clock offset added.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ExchangeInfo
{
	public String	from;
	public String	to;
	public String	item;
	public int		count;
	public int		time;

	public ExchangeInfo()
	{
	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			from = dis.readUTF();
			to = dis.readUTF();
			item = dis.readUTF();
			count = dis.readInt();
			time = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
