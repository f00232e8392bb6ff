/*
 * Builds the body for message id 2402 as two writeUTF strings, one after the other, each a
 * two-byte length followed by modified UTF-8 bytes; "a" and "bc" give 00 01 61 00 02 62 63.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TwoStringPacket extends OutPacket
{
	String firstText = null;
	String secondText = null;
	public TwoStringPacket(String firstText, String secondText) 
	{
		super();
		this.firstText = firstText;
		this.secondText = secondText;
		this.packetId=2402;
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
			// Either text being null, or encoding to more than 65535 bytes, throws inside the try,
			// so the method prints the exception and returns null.
			d.writeUTF(this.firstText);
			d.writeUTF(this.secondText);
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
