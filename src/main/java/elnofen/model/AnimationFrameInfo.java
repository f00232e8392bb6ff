/*
 * Reads one animation frame description: four UTF strings, a loop byte, four color bytes, then
 * width and height as ints.
 */
package elnofen.model;

import java.io.DataInputStream;

public class AnimationFrameInfo
{
	public String	name;
	public String	path;
	public String	sound;
	public String	tip;
	public byte		loop;
	public byte[]	colors;
	public int		width;
	public int		height;

	public AnimationFrameInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			path = dis.readUTF();
			sound = dis.readUTF();
			tip = dis.readUTF();
			loop = dis.readByte();
			colors = null;
			// A fresh array on each call, so arrays taken from an earlier read keep their old
			// bytes.
			colors = new byte[4];
			for( int i = 0; i < colors.length; ++i )
				colors[i] = dis.readByte();
			width = dis.readInt();
			height = dis.readInt();
		}
		catch( Exception e1 )
		{
			// Stream errors are wrapped unchecked without being printed.
			throw new RuntimeException( e1 );
		}
	}

}
