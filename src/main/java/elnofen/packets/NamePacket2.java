/*
 * Sends a single string under id 1105, encoded by writeUTF as a two-byte length followed by its
 * modified UTF-8 bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamePacket2 extends OutPacket{
	String name	= null;
	public NamePacket2(String name){
		this.packetId	= 1105;
		this.name		= name;
	}

	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
		DataOutputStream out			= null;
		byte[] retArray					= null;
		try{
			buffer	= new ByteArrayOutputStream();
			out		= new DataOutputStream(buffer);
			// An empty name encodes as the two bytes 00 00, and "Al" as 00 02 41 6C.
			out.writeUTF(this.name);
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
