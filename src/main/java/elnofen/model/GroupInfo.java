/*
 * Reads a group's name and notice, then a signed count byte and that many ShopGoodsEntry records
 * from the same stream.
 */
package elnofen.model;

import java.io.DataInputStream;

public class GroupInfo
{
	public String	name		= null;
	public String	notice		= null;
	public byte		memberCount	= -1;
	public ShopGoodsEntry[]	entries = null;

	public GroupInfo()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			notice = dis.readUTF();
			memberCount = dis.readByte();
			// Zero or a negative count reads no records and allocates no array.
			if( memberCount > 0 )
			{
				entries = null;
				entries = new ShopGoodsEntry[memberCount];
				for( int i = 0; i < memberCount; ++i )
				{
					entries[i] = new ShopGoodsEntry();
					entries[i].readFrom( dis );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
