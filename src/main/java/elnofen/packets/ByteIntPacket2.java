/*
 * Builds the body for message id 2203 as five big-endian bytes: the flag byte, then the four-byte
 * count. For example, flag 1 and count 5 encode as 01 00 00 00 05.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteIntPacket2 extends OutPacket
{
	byte flag=-1;
	int count=-1;
	public ByteIntPacket2(byte x, int y) 
	{
		super();
		this.flag = x;
		this.count = y;
		this.packetId=2203;		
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
			d.writeByte(flag);
			d.writeInt(this.count);
			p = b.toByteArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// toByteArray has already copied the bytes, so closing the streams cannot change the
			// result. An IOException raised here is outside the try, so it escapes through the
			// throws clause.
			if(d != null) d.close();
			if(b != null) b.close();
		}
		return p;
	}
}
