package elnofen.model;

import java.io.DataInputStream;

public class IntVector4
{
	public int	attr0	= 0;
	public int	attr1	= 0;
	public int	attr2	= 0;
	public int	attr3	= 0;

	public IntVector4()
	{

	}

	/**
	 * Reads the four base stats attr0 to attr3 as ints; failures are only printed.
	 */
	public void readFrom( DataInputStream dis )
	{
		try
		{
			attr0 = dis.readInt();
			attr1 = dis.readInt();
			attr2 = dis.readInt();
			attr3 = dis.readInt();
		}
		catch( Exception e1 )
		{
			e1.printStackTrace();
		}
	}
}
