/*
 * Reads a 9-byte update made of a type byte and two ints, code then value.
 */
package elnofen.model;

import elnofen.core.DebugLog;

import java.io.DataInputStream;

public class YuanbaoUpdate
{
	public byte	type	= -1;
	public int	code	= -1;
	public int	value	= -1;

	public YuanbaoUpdate()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			code = dis.readInt();
			value = dis.readInt();
			// Only code 25 logs the value through DebugLog; other codes are stored without
			// logging.
			if( code == 25 )
			{
				DebugLog.logMessage( "元宝数值更新---->" + value );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}
}
