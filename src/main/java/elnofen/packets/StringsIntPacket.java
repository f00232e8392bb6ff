/*
 * Builds the body for message id 1411: three length-prefixed writeUTF strings, then a four-byte
 * big-endian int. A reader has to take the strings in this order before the int, because each
 * string's length prefix decides where the next field begins.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StringsIntPacket extends OutPacket
{
	String firstText = null;
	String secondText = null;
	String thirdText = null;
	int number = -1;
	public StringsIntPacket(String firstText, String secondText, String thirdText, int number) 
	{
		super();
		this.packetId=1411;
		this.firstText = firstText;
		this.secondText = secondText;
		this.thirdText = thirdText;
		this.number = number;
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
			// If any of the three strings is null or too long, the exception drops the partly
			// filled buffer and null is returned, so a body with only some of the fields is never
			// produced.
			d.writeUTF(this.firstText);
			d.writeUTF(this.secondText);
			d.writeUTF(this.thirdText);
			d.writeInt(number);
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
