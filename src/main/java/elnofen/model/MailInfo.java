package elnofen.model;

import java.io.DataInputStream;

/**
 * A skill the role can learn, as listed in the learn tab of the skill panel.
 */
public class MailInfo
{
	public String	skillId;
	public String	name;
	public byte		level;
	public byte		requiredLevel;
	public String	description;
	public int		itemId;
	public byte		status;
	public int		requiredSilver;
	public byte		returnFlag;
	public String	icon;

	public MailInfo()
	{

	}

	/**
	 * Order must match the stream exactly, mixing UTF strings, bytes and ints; a mismatch shifts
	 * every later field. Errors are printed and rethrown unchecked.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			skillId = dis.readUTF();
			name = dis.readUTF();
			level = dis.readByte();
			requiredLevel = dis.readByte();
			description = dis.readUTF();
			itemId = dis.readInt();
			status = dis.readByte();
			requiredSilver = dis.readInt();
			returnFlag = dis.readByte();
			icon = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			throw new RuntimeException( e );
		}
	}
}
