/*
 * Yields a zero-length body rather than null. The class sets no packet id of its own, so it keeps
 * whatever OutPacket's constructor assigns.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EmptyStreamPacket extends OutPacket 
{
	// Writes nothing, so the body is an empty array.
	@Override
	public byte[] encodeBody() throws IOException
	{
		byte[] p=null;
		ByteArrayOutputStream b = null;
		DataOutputStream d = null;
		try
		{
			b = new ByteArrayOutputStream();
			d = new DataOutputStream(b);
			// Nothing was written, so this is an empty array rather than null.
			p = b.toByteArray();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if(d != null) d.close();
			if(b != null) b.close();
		}
		return p;
	}
}
