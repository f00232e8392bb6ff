/*
 * Holds a single nickname read as one UTF string; it is null until the first successful read.
 */
package elnofen.model;

import java.io.DataInputStream;

// 昵称
public class NicknameInfo
{
	public String	nickName	= null;

	public NicknameInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			nickName = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
