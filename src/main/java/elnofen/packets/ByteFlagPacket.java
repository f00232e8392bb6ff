package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet 1320 whose body is a single byte.
 */
public class ByteFlagPacket extends OutPacket
{
	byte id;

	public ByteFlagPacket(byte id)
	{
		packetId = 1320;
		this.id = id;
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

			dos.writeByte(id);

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
