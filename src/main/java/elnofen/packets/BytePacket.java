/*
 * Encodes packet 2401 as a single-byte body carrying the value passed to the constructor.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytePacket extends OutPacket
{
	byte b;

	/**
	 * Creates a new instance of BytePacket
	 */
	public BytePacket(byte info)
	{
		packetId = 2401;
		b = info;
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

			// writeByte stores only the low eight bits, so a successful body is exactly one byte.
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
		// Null only if the write failed; failures are printed, not rethrown.
		return data;
	}
}
