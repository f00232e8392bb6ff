/*
 * Reads two UTF strings, user name then nickname, each a two-byte length followed by modified
 * UTF-8 bytes.
 */
package elnofen.model;

import java.io.DataInputStream;

public class LoginNameInfo
{
	public String	userName	= null;
	public String	nickName	= null;

	public LoginNameInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			userName = dis.readUTF();
			nickName = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
