/*
 * Reads a record that alternates ints and UTF strings: id, name, level, profession, contribution,
 * position, online and money. Here online is a string, not a flag byte.
 */
package elnofen.model;

import java.io.DataInputStream;

public class QuestInfo
{
	public int		roleId			= 0;
	public String	name		= null;
	public int		level	= 0;
	public String	profession		= null;
	public int		contribution	= 0;
	public String	position	= null;
	public String	online		= null;
	public int		rewardMoney	= 0;

	public QuestInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			roleId = dis.readInt();
			name = dis.readUTF();
			level = dis.readInt();
			profession = dis.readUTF();
			contribution = dis.readInt();
			position = dis.readUTF();
			online = dis.readUTF();
			rewardMoney = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
