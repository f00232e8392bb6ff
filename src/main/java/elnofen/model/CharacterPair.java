/*
 * Reads a CharacterDetail, an int of flags and a presence byte, then a second CharacterDetail only
 * when that byte is positive, then a trailing int.
 */
package elnofen.model;

import java.io.DataInputStream;

public class CharacterPair
{
	public CharacterDetail	first;
	public int				flags;
	public CharacterDetail	second;
	public byte				hasSecond;
	public int				extra;

	public CharacterPair()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			first = new CharacterDetail();
			first.readFrom( dis );
			flags = dis.readInt();
			hasSecond = dis.readByte();
			// Zero or negative skips the second record, so the next int is read as extra right
			// away.
			if( hasSecond > 0 )
			{
				second = new CharacterDetail();
				second.readFrom( dis );
			}
			extra = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
