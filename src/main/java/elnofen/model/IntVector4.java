package elnofen.model;

import java.io.DataInputStream;

public class IntVector4
{
	public int	x		= 0;
	public int	y		= 0;
	public int	width	= 0;
	public int	height	= 0;

	public IntVector4()
	{

	}

	/**
	 * Reads four ints in the order x, y, width, height; failures are only printed.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			x = dis.readInt();
			y = dis.readInt();
			width = dis.readInt();
			height = dis.readInt();
		}
		catch( Exception e1 )
		{
			e1.printStackTrace();
		}
	}
}
