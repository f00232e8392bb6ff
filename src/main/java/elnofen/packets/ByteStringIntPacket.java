/*
 * Encodes packet 1316 as byte, length-prefixed string, byte, int, matching the constructor's
 * argument order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ByteStringIntPacket extends OutPacket
{
	byte b1 = 0;
	String s = null;
	byte b2 = -1;
	int n = -1;

	/**
	 * Creates a new instance of ByteStringIntPacket
	 */
	public ByteStringIntPacket(byte b1, String s, byte b2, int n)
	{
		this.b1 = b1;
		this.s = s;
		this.b2 = b2;
		this.n = n;
		packetId = 1316;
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
			// The string's 2-byte length prefix lets a reader find where b2 starts; for "hi" the
			// whole body is 1 + 4 + 1 + 4 = 10 bytes.
			dos.writeUTF(s);
			dos.writeByte(b2);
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
		// Returns null if a write threw, for example because s was null.
		return data;
	}
}
