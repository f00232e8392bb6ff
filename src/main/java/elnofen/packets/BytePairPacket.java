package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet 1319: two bytes, first then second.
 */
public class BytePairPacket extends OutPacket
{
	byte first;
	byte second;

	public BytePairPacket(byte first, byte second)
	{
		packetId = 1319;
		this.first = first;
		this.second = second;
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

			dos.writeByte(first);
			dos.writeByte(second);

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
