/*
 * Reads a role summary as seven UTF strings in field order, id first, with the id kept as text.
 * Each is null until read, and a failure leaves the later ones as they were.
 */
package elnofen.model;

import java.io.DataInputStream;

public class RoleSummaryInfo
{
	public String	id			= null;				//角色id
	public String	name		= null;				//角色名
	public String	className	= null;				//职业
	public String	mapName		= null;
	public String	guildName	= null;				//所在帮派名称
	public String	title		= null;				//称谓
	public String	extra		= null;				//属性

	public RoleSummaryInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			id = dis.readUTF();
			name = dis.readUTF();
			className = dis.readUTF();
			mapName = dis.readUTF();
			guildName = dis.readUTF();
			title = dis.readUTF();
			extra = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
