/*
 * Reads a named byte payload whose int length comes before the raw bytes.
 */
package elnofen.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ResourceBlob
{
	public String	name;
	public int		length;
	public byte[]	data	= null;

	public ResourceBlob()
	{

	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			name = dis.readUTF();
			length = dis.readInt();
			// Zero or a negative length reads nothing and leaves data unchanged.
			if( length > 0 )
			{
				data = readBytes( dis, length );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	private static byte[] readBytes( DataInputStream dis, int length ) throws IOException
	{
		byte[] buf = new byte[Math.min( length, 8192 )];
		ByteArrayOutputStream out = new ByteArrayOutputStream( buf.length );
		int remaining = length;
		while( remaining > 0 )
		{
			// read may return fewer bytes than asked, so the loop repeats; a length of 20000 takes
			// at most 8192, 8192 and 3616 per call.
			int n = dis.read( buf, 0, Math.min( buf.length, remaining ) );
			// A stream that ends early throws here, and readFrom catches and prints it, leaving
			// data unchanged.
			if( n < 0 )
				throw new EOFException();
			out.write( buf, 0, n );
			remaining -= n;
		}
		return out.toByteArray();
	}
}
