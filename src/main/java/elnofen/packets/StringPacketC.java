/*
 * Builds the body for message id 2207 as one writeUTF string, a two-byte big-endian length
 * followed by modified UTF-8 bytes; for example, the empty string gives 00 00.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringPacketC extends OutPacket
{
	String text=null;
	public StringPacketC(String text) 
	{
		super();
		this.packetId=2207;
		this.text = text;
	}
	@Override
	public byte[] encodeBody() throws IOException
	{
		byte[] p=null;
		ByteArrayOutputStream b = null;
		DataOutputStream d = null;
		try
		{
			b = new ByteArrayOutputStream();
			d = new DataOutputStream(b);
			// A null or oversized text fails here, and the exception is printed rather than
			// thrown, so the method returns null.
			d.writeUTF(text);
			p = b.toByteArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(d != null) d.close();
			if(b != null) b.close();
		}
		return p;
	}
}
