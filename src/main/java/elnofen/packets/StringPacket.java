/*
 * Encodes packet 1324 as a body holding one length-prefixed modified UTF-8 string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringPacket extends OutPacket
{
	String string=null;

	public StringPacket(String s)
	{
		packetId = 1324;
		this.string=s;
	}

	@Override
	public byte[] encodeBody() throws IOException
	{
		byte[] data = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// The 2-byte length prefix limits the encoded string to 65535 bytes. Longer or null
			// strings throw, the error is printed, and the result stays null.
			dos.writeUTF(string);
			data = baos.toByteArray();
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			if (dos != null)
			{
				dos.close();
			}
			if (baos != null)
			{
				baos.close();
			}
		}
		return data;
	}
}
