/*
 * Encodes packet 1315 as a 5-byte body: one byte, then a big-endian 4-byte int, both fixed at
 * construction.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteIntPacket extends OutPacket
{
	byte b = -1;
	int n = -1;

	/**
	 * Creates a new instance of ByteIntPacket
	 */
	public ByteIntPacket(byte b, int n)
	{
		this.b = b;
		this.n = n;
		packetId = 1315;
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

			dos.writeByte(b);
			// writeInt emits the high byte first, so n = 258 becomes 00 00 01 02 after the leading
			// byte.
			dos.writeInt(n);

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
		// Returns null if encoding threw, since the exception is only printed.
		return data;
	}
}
