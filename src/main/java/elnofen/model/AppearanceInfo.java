/*
 * Fills a character's look and position from the stream: sex and camp bytes, four UTF names, three
 * style bytes, a title, int x and y, four color bytes and an int level.
 */
package elnofen.model;

import java.io.DataInputStream;

public class AppearanceInfo
{
	public byte		sex;			// 性别
	public byte		camp;			// 阵营
	public String	name		= null;
	public String	className	= null;
	public String	mapName		= null;
	public String	guildName	= null;
	public byte		hairStyle;
	public byte		faceStyle;
	public byte		bodyStyle;
	public String	title		= null;
	public int		x;
	public int		y;
	public byte[]	colors		= null;
	public int		level;

	public AppearanceInfo()
	{
	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			sex = dis.readByte();
			camp = dis.readByte();
			name = dis.readUTF();
			className = dis.readUTF();
			mapName = dis.readUTF();
			guildName = dis.readUTF();
			hairStyle = dis.readByte();
			faceStyle = dis.readByte();
			bodyStyle = dis.readByte();
			title = dis.readUTF();
			x = dis.readInt();
			y = dis.readInt();
			colors = new byte[4];
			for( int i = 0; i < 4; ++i )
				colors[i] = dis.readByte();
			level = dis.readInt();
		}
		catch( Exception e )
		{
			// Errors are only printed; fields read before the failure hold new values and the rest
			// keep earlier ones, so a short stream leaves a mixed record.
			e.printStackTrace();
		}
	}
}
