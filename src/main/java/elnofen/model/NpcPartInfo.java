/*
 * Reads a part record as a kind byte, name and model path strings, then width and height as signed
 * shorts; kind stays -1 until read.
 */
package elnofen.model;

import java.io.DataInputStream;

public class NpcPartInfo
{
	public byte	kind	= -1;
	public String	name	= null;
	public String	modelPath	= null;
	public short	width	= 0;
	public short	height	= 0;

	public NpcPartInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			kind = dis.readByte();
			name = dis.readUTF();
			modelPath = dis.readUTF();
			width = dis.readShort();
			height = dis.readShort();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

}
