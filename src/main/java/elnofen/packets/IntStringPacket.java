/*
 * Encodes packet 1209 as a big-endian int followed by a length-prefixed modified UTF-8 string.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntStringPacket extends OutPacket
{
	int value=0;
	String string=null;

	public IntStringPacket(int n,String s)
	{
		packetId = 1209;
		value = n;
		string =s;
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

			dos.writeInt(value);
			// A null string makes writeUTF throw, so the method returns null; for "ok" the body is
			// 4 + 2 + 2 = 8 bytes.
			dos.writeUTF(string);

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
