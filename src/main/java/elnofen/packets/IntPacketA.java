/*
 * Builds a four-byte big-endian body for message id 2202 from the constructor's int; 258 encodes
 * as 00 00 01 02 and -1 as FF FF FF FF.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntPacketA extends OutPacket
{
	int value=-1;
	public IntPacketA(int value) 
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
			// An exception here is only printed and p stays null, so the caller receives null
			// instead of a body.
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
