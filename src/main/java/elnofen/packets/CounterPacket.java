/*
 * Sends a single int under id 0x06E4, which is 1764 in decimal, as a four-byte big-endian body.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CounterPacket extends OutPacket{
	int value;
	public CounterPacket(int value){
		this.packetId	= 0x06E4;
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
			// Every value, negatives included, produces exactly four bytes; for example 1 becomes
			// 00 00 00 01.
			out.writeInt(value);
			retArray	= buffer.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(out	!= null)
				out.close();
			if(buffer != null)
				buffer.close();
		}
		return retArray;
	}
}
