/*
 * Decodes an account record from a big-endian DataInputStream into public fields, in one fixed
 * order: a type byte, eight length-prefixed UTF strings and two ints.
 */
package elnofen.model;

import java.io.DataInputStream;

public class AccountInfo
{
	public byte		type;
	public String	userName;
	public String	password;
	public String	nickName;
	public String	serverName;
	public String	serverAddress;
	public String	token;
	public String	sessionKey;
	public String	notice;
	public int		level;
	public long		expireTime;

	public AccountInfo()
	{
	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			userName = dis.readUTF();
			password = dis.readUTF();
			nickName = dis.readUTF();
			serverName = dis.readUTF();
			serverAddress = dis.readUTF();
			token = dis.readUTF();
			sessionKey = dis.readUTF();
			notice = dis.readUTF();
			level = dis.readInt();
			// The int is widened to long before the clock is added, so an absolute time is stored;
			// 60000 read at clock T gives T+60000.
			expireTime = dis.readInt() + System.currentTimeMillis();
		}
		catch( Exception e )
		{
			// Unlike most readers here, the failure is printed and then rethrown unchecked.
			e.printStackTrace();
			throw new RuntimeException( e );
		}
	}

}
