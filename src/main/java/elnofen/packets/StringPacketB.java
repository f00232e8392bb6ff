/*
 * Builds the body for message id 2206 from one string in writeUTF form, a two-byte length and then
 * modified UTF-8 bytes; for example, "ok" gives 00 02 6F 6B.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringPacketB extends OutPacket
{
	String text=null;
	public StringPacketB(String text) 
	{
		super();
		this.packetId=2206;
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
			// If text is null or encodes to more than 65535 bytes, this throws; the catch prints
			// the exception and null is returned.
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
