package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet 1301: name, label, x, y, flag, the client-position flag, mode and value, written
 * in that order.
 */
public class CharacterInfoPacket extends OutPacket
{
	String name;
	String label;
	short x;
	short y;
	byte flag;
	boolean bUseClientPos;
	byte mode;
	int value;

	public CharacterInfoPacket(String name, String label, short x, short y, byte flag, boolean bUseClientPos, byte mode, int value)
	{
		packetId = 1301;
		this.name = name;
		this.label = label;
		this.x = x;
		this.y = y;
		this.flag = flag;
		this.bUseClientPos = bUseClientPos;
		this.mode = mode;
		this.value = value;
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

			dos.writeUTF(name);
			dos.writeUTF(label);
			dos.writeShort(x);
			dos.writeShort(y);
			dos.writeByte(flag);
			dos.writeBoolean(bUseClientPos);
			dos.writeByte(mode);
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
		return data;
	}
}
