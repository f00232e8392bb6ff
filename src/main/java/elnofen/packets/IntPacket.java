/*
 * Encodes packet 1773 as a 4-byte body holding one int in big-endian order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntPacket extends OutPacket
{
	int value;

	/**
	 * Creates a new instance of IntPacket
	 */
	public IntPacket(int n)
	{
		packetId = 1773;
		value = n;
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
			// For value -1 the body is FF FF FF FF, because the sign is carried in the two's
			// complement bytes.
			dos.writeInt(value);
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
		// Null only if writing failed, which prints the exception.
		return data;
	}
}
