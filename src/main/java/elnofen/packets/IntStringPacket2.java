/*
 * Builds the body for message id 2205: a four-byte big-endian int, then the text as a two-byte
 * length followed by its modified UTF-8 bytes. Number 1 with "ab" gives 00 00 00 01 00 02 61 62.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntStringPacket2 extends OutPacket
{
	int number=-1;
	String text=null;
	public IntStringPacket2(int number, String text) 
	{
		super();
		this.packetId=2205;
		this.number = number;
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
			d.writeInt(number);
			// A null text, or one longer than 65535 encoded bytes, throws here; the exception is
			// printed and null is returned.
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
