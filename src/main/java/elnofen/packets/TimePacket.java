/*
 * Wraps one int under id 1772; encodeBody writes it as a four-byte big-endian body through a
 * DataOutputStream over a memory buffer.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TimePacket extends OutPacket{
	int value;
	public TimePacket(int value){
		this.packetId	= 1772;
		this.value		= value;
	}
	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
		DataOutputStream out			= null;
		byte[] retArray					= null;
		try{
			buffer	= new ByteArrayOutputStream();
			out		= new DataOutputStream(buffer);
			// A value of 60 becomes 00 00 00 3C, and the body is always four bytes.
			out.writeInt(value);
			retArray	= buffer.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(out != null)
				out.close();
			if(buffer != null)
				buffer.close();
		}
		return retArray;
	}
}
