/*
 * Builds the body for message id 2202 as the constructor's int written in four big-endian bytes;
 * for example, 1 becomes 00 00 00 01.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntPacketB extends OutPacket
{
	int value=-1;
	public IntPacketB(int value) 
	{
		super();
		this.packetId=2202;
		this.value = value;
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
			d.writeInt(value);
			p = b.toByteArray();
		}
		catch(Exception ex)
		{
			// A caught exception is only printed and leaves p null, so null is returned in place
			// of a body.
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
