/*
 * Builds a three-byte body for message id 2601, writing the constructor's bytes in argument order,
 * so arguments 1, 2, 3 yield 01 02 03. Each call to encodeBody uses a fresh stream, so repeated
 * calls return equal but separate arrays.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteTriplePacket extends OutPacket
{
	byte firstByte;
	byte secondByte;
	byte thirdByte;
	public ByteTriplePacket(byte firstByte, byte secondByte, byte thirdByte) 
	{
		super();
		this.packetId=2601;
		this.firstByte = firstByte;
		this.secondByte = secondByte;
		this.thirdByte = thirdByte;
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
			// The order of these writes fixes each byte's position in the body, and a reader must
			// expect that same order.
			d.writeByte(firstByte);
			d.writeByte(secondByte);
			d.writeByte(thirdByte);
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
