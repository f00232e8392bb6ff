package elnofen.model;

import java.io.DataInputStream;

public class RankEntry
{
	public String	name;
	public String	title;
	public byte		rank;
	public int		score;

	public RankEntry()
	{

	}

	/**
	 * Reads name, title, a rank byte and an int score; errors are only printed.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			title = dis.readUTF();
			rank = dis.readByte();
			score = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
