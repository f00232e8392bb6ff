/*
 * Reads a task record as three strings and three ints, then a long offset and an int status.
 */
package elnofen.model;

import java.io.DataInputStream;

public class TaskInfo
{
	public String	name;
	public String	description;
	public String	reward;
	public int		type;
	public int		target;
	public int		count;
	public long		expireTime;
	public int		status;

	public TaskInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			description = dis.readUTF();
			reward = dis.readUTF();
			type = dis.readInt();
			target = dis.readInt();
			count = dis.readInt();
			// The long offset is added to the current clock to store an absolute time; an offset
			// of 5000 read at clock T gives T+5000.
			expireTime = dis.readLong() + System.currentTimeMillis();
			status = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
