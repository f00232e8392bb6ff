/*
 * Reads a mount record as an int id, a UTF name, a grade byte and two ints, speed then extra;
 * errors are only printed.
 */
package elnofen.model;

import java.io.DataInputStream;

public class MountInfo
{
	public int		id;
	public String	name;
	public byte		grade;
	public int		speed;
	public int		extra;

	public MountInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			id = dis.readInt();
			name = dis.readUTF();
			grade = dis.readByte();
			speed = dis.readInt();
			extra = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
