/*
 * Encodes packet 1901 as two bytes, a length-prefixed modified UTF-8 string, then a big-endian
 * int, in constructor order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytePairStringIntPacket extends OutPacket
{
	byte b1;
	byte b2;
	String s;
	int n;

	public BytePairStringIntPacket(byte b1, byte b2, String s, int n)
	{
		packetId = 1901;
		this.b1 = b1;
		this.b2 = b2;
		this.s = s;
		this.n = n;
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
			dos.writeByte(b2);
			// writeUTF puts a 2-byte length before the text, so "ab" adds 4 bytes; a null s, or
			// text whose encoding exceeds 65535 bytes, throws and leaves data null.
			dos.writeUTF(this.s);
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
		return data;
	}
}
