package elnofen.model;

import java.io.DataInputStream;

public class QuestInfo
{
	public int		id			= 0;
	public String	name		= null;
	public int		minLevel	= 0;
	public String	title		= null;
	public int		rewardExp	= 0;
	public String	description	= null;
	public String	target		= null;
	public int		rewardMoney	= 0;

	public QuestInfo()
	{

	}

	/**
	 * Ints and UTF strings alternate; reordering any line shifts all later fields. A read error is
	 * printed and swallowed.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			id = dis.readInt();
			name = dis.readUTF();
			minLevel = dis.readInt();
			title = dis.readUTF();
			rewardExp = dis.readInt();
			description = dis.readUTF();
			target = dis.readUTF();
			rewardMoney = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
