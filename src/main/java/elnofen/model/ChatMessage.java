/*
 * Reads a chat message in stream order: sender, int channel id, content, time and extra; time and
 * extra are kept as strings, not parsed.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ChatMessage
{
	public String	sender		= null;
	public int		channelId;
	public String	content;
	public String	time		= null;
	public String	extra		= null;

	public ChatMessage()
	{
	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			sender = dis.readUTF();
			channelId = dis.readInt();
			content = dis.readUTF();
			time = dis.readUTF();
			extra = dis.readUTF();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
