/*
 * Reads a friend request as type and status bytes and a player name; status stays -1 and the name
 * null until read.
 */
package elnofen.model;

import java.io.DataInputStream;

public class FriendRequestInfo
{
	public byte		type;
	public byte		status		= -1;
	public String	playerName	= null;

	public FriendRequestInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			status = dis.readByte();
			playerName = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
