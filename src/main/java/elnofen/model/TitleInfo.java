/*
 * Reads a title name string and a grade byte; grade stays -1 until a read succeeds.
 */
package elnofen.model;

import java.io.DataInputStream;

public class TitleInfo
{
	public String	name	= null;
	public byte		grade	= -1;

	public TitleInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			grade = dis.readByte();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
