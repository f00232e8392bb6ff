package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet 1302: a code byte, then four length-prefixed strings, in order.
 */
public class CodeFourTextPacket extends OutPacket
{
	byte code;
	String text1;
	String text2;
	String text3;
	String text4;

	public CodeFourTextPacket(byte code, String text1, String text2, String text3, String text4)
	{
		packetId = 1302;
		this.code = code;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.text4 = text4;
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

			dos.writeByte(code);
			dos.writeUTF(text1);
			dos.writeUTF(text2);
			dos.writeUTF(text3);
			dos.writeUTF(text4);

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
