/*
 * Encodes packet 3102 as five length-prefixed modified UTF-8 strings written in constructor order.
 * Its layout matches FiveStringsAltPacket under a different id.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FiveStringsPacket extends OutPacket
{
	String s1 = null;
	String s2 = null;
	String s3 = null;
	String s4 = null;
	String s5 = null;

	public FiveStringsPacket(String s1, String s2, String s3, String s4, String s5)
	{
		packetId = 3102;
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
		this.s4 = s4;
		this.s5 = s5;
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

			// writeUTF fails on a null argument or on an encoding longer than 65535 bytes; the
			// catch prints the error and data stays null.
			dos.writeUTF(s1);
			dos.writeUTF(s2);
			dos.writeUTF(s3);
			dos.writeUTF(s4);
			dos.writeUTF(s5);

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
		// Callers get either the full body or null, never a partial one.
		return data;
	}
}
