/*
 * Reads a chat line as a channel byte followed by sender and content UTF strings; channel stays -1
 * until a read succeeds.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ChatChannelInfo
{
	public byte	channel	= -1;
	public String	sender	= null;
	public String	content	= null;

	public ChatChannelInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			channel = dis.readByte();
			sender = dis.readUTF();
			content = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
