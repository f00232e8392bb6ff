/*
 * Encodes packet 1902 as a 2-byte body: the constructor's first argument, then its second.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TwoBytePacket extends OutPacket
{
	/**
	 * Holds the constructor's second argument b2, while b1 holds the first.
	 */
	byte b = 0;
	byte b1;

	public TwoBytePacket(byte b1, byte b2)
	{
		packetId = 1902;
		this.b1 = b1;
		this.b = b2;
	}

	@Override
	public byte[] encodeBody() throws IOException
	{
		byte[] data = null;
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;

		try
		{
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);

			dos.writeByte(b1);
			// The reader depends on this order: b1 goes out first, then b.
			dos.writeByte(b);

			data = baos.toByteArray();
		}
		catch (Exception ioe)
		{
			ioe.printStackTrace();
		}
		finally
		{
			if (dos != null)
			{
				dos.close();
			}
			if (baos != null)
			{
				baos.close();
			}
		}
		return data;
	}
}
