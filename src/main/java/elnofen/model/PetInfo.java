/*
 * Reads a pet record in fixed order: four bytes, five UTF strings, element and camp bytes, a tip,
 * int exp, a tier byte, int hp, four color bytes, a flag byte and int attack.
 */
package elnofen.model;

import java.io.DataInputStream;

public class PetInfo
{
	public byte		type;
	public byte		quality;
	public byte		grade;
	public byte		stage		= 0;
	public String	name		= null;
	public String	description	= null;
	public String	modelPath	= null;
	public String	iconPath	= null;
	public String	skillName	= null;
	public byte		element		= 0;
	public byte		camp		= 0;
	public String	tip			= null;
	public int		exp			= 0;
	public byte		tier		= 0;
	public int		hp			= 0;
	public byte[]	colors		= null;
	public byte		flag		= 0;
	public int		attack		= 0;

	public PetInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			quality = dis.readByte();
			grade = dis.readByte();
			stage = dis.readByte();
			name = dis.readUTF();
			description = dis.readUTF();
			modelPath = dis.readUTF();
			iconPath = dis.readUTF();
			skillName = dis.readUTF();
			element = dis.readByte();
			camp = dis.readByte();
			tip = dis.readUTF();
			exp = dis.readInt();
			tier = dis.readByte();
			hp = dis.readInt();
			// A new four-byte array on each read, so arrays taken from an earlier read keep their
			// old values.
			colors = new byte[4];
			for( int i = 0; i < 4; ++i )
				colors[i] = dis.readByte();
			flag = dis.readByte();
			attack = dis.readInt();
		}
		catch( Exception e )
		{
			// Only printed; fields after the failing read keep their earlier values.
			e.printStackTrace();
		}
	}
}
