/*
 * Reads four UTF strings, a type byte and an int value.
 */
package elnofen.model;

import java.io.DataInputStream;

public class NamedEntryInfo
{
	public String	name;
	public String	title;
	public String	description;
	public String	plainName;					// 纯名字
	public byte		type;
	public int		value;

	public NamedEntryInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			title = dis.readUTF();
			description = dis.readUTF();
			plainName = dis.readUTF();
			// The pattern removes every whitespace character, so " A b " becomes "Ab"; under
			// Java's default regex rules only ASCII whitespace matches.
			plainName = plainName.replaceAll( "\\s*", "" ); // 去掉空格
			type = dis.readByte();
			value = dis.readInt();
		}
		catch( Exception e1 )
		{
			e1.printStackTrace();
		}
	}
}
