/*
 * Reads a contact entry as a type byte, a name, an online byte and three UTF strings; the -1 and
 * null defaults mark fields a failed read never reached.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ContactInfo2
{
	public byte		type	= -1;
	public String	name	= null;
	public byte		online	= -1;
	public String	remark	= null;
	public String	group	= null;
	public String	mapName	= null;

	public ContactInfo2()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			name = dis.readUTF();
			online = dis.readByte();
			remark = dis.readUTF();
			group = dis.readUTF();
			mapName = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
