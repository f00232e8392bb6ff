/*
 * Builds the body of outgoing packet 1710 from three length-prefixed modified UTF-8 strings: the
 * region name and map name from the MapManager singleton, then the string given to the
 * constructor.
 */
package elnofen.packets;

import elnofen.battle.state.MapManager;
import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Packet 1710: region name, map name, then the given string, each length-prefixed.
 */
public class AuthPacket extends OutPacket
{
	String string=null;

	public AuthPacket(String s)
	{
		packetId = 1710;
		this.string=s;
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
			// Region and map names are read when the body is encoded, not when the packet is
			// built, so they reflect the map state at that moment.
			dos.writeUTF(MapManager.getInstance().regionName);
			dos.writeUTF(MapManager.getInstance().mapName);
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
		// Data stays null if a write threw, for example on a null string; the exception is only
		// printed.
		return data;
	}
}
