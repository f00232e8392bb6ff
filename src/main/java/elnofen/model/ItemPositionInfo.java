/*
 * Reads a named slot entry with short coordinates, icon and sound paths, and a short width and
 * height.
 */
package elnofen.model;

import java.io.DataInputStream;

public class ItemPositionInfo
{
	public String	name		= null;
	public byte		slot		= 0;
	public short	x			= 0;
	public short	y			= 0;
	public String	iconPath	= null;
	public String	soundName	= null;
	public short	width		= 0;
	public short	height		= 0;

	public ItemPositionInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			slot = dis.readByte();
			// Shorts are signed 16-bit, so values run from -32768 to 32767; the bytes 0xFF 0xFE
			// read as -2.
			x = dis.readShort();
			y = dis.readShort();
			iconPath = dis.readUTF();
			soundName = dis.readUTF();
			width = dis.readShort();
			height = dis.readShort();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
