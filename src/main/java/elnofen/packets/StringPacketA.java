/*
 * Builds the body for message id 1108 as the text in writeUTF form: a two-byte big-endian length,
 * then modified UTF-8 bytes, so "hi" becomes 00 02 68 69.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringPacketA extends OutPacket
{
	String text;
	public StringPacketA(String txt) 
	{
		super();
		this.packetId=1108;
		text = txt;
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
			// A null text throws here, and so does text over 65535 encoded bytes; either way the
			// exception is printed and the method returns null.
			d.writeUTF(this.text);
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
