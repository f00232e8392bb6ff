/*
 * Builds a one-byte body for message id 1412 that holds the byte given to the constructor; for
 * example, -1 encodes as the single byte FF.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytePacket2 extends OutPacket
{
	byte value=-1;
	public BytePacket2(byte newvalue) 
	{
		super();
		this.packetId=1412;
		this.value = newvalue;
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
			d.writeByte(this.value);
			// This copies the buffer before the finally block closes the streams. Any exception
			// before this point leaves p null, and null is returned.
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
