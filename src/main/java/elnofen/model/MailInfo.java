package elnofen.model;

import java.io.DataInputStream;

public class MailInfo
{
	public String	sender;
	public String	title;
	public byte		mailType;
	public byte		readFlag;
	public String	content;
	public int		itemId;
	public byte		attachFlag;
	public int		money;
	public byte		returnFlag;
	public String	time;

	public MailInfo()
	{

	}

	/**
	 * Order must match the stream exactly, mixing UTF strings, bytes and ints; a mismatch shifts
	 * every later field. Errors are only printed.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			sender = dis.readUTF();
			title = dis.readUTF();
			mailType = dis.readByte();
			readFlag = dis.readByte();
			content = dis.readUTF();
			itemId = dis.readInt();
			attachFlag = dis.readByte();
			money = dis.readInt();
			returnFlag = dis.readByte();
			time = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
