/*
 * Sends a one-byte kind and a four-byte amount under id 1763, giving a body that is always five
 * bytes long.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KindAmountPacket extends OutPacket{
	byte kind;
	int amount;
	public KindAmountPacket(byte kind,int amount){
		this.packetId	= 1763;
		this.kind	= kind;
		this.amount	= amount;
	}
	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
		DataOutputStream out			= null;
		byte[] retArray					= null;
		try{
			buffer	= new ByteArrayOutputStream();
			out		= new DataOutputStream(buffer);
			// Kind goes first, so the amount starts at offset 1; kind 2 with amount 300 encodes as
			// 02 00 00 01 2C.
			out.writeByte(kind);
			out.writeInt(amount);
			retArray	= buffer.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(out	!= null)
				out.close();
			if(buffer	!= null)
				buffer.close();
		}
		return retArray;
	}
}
