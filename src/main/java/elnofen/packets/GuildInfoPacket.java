/*
 * Packs a name, title, description, level, exp, a guild string and a position into message 1771.
 * Strings and ints are interleaved in a fixed order: three strings, two ints, one string, then two
 * ints.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GuildInfoPacket extends OutPacket{
	String name;
	String title;
	String description;
	int level;
	int exp;
	String guild;
	int posX;
	int posY;
	
	public GuildInfoPacket(String name, String title, String description,int level, int exp, String guild, int posX, int posY){
		this.packetId		= 1771;
		this.name			= name;
		this.title			= title;
		this.description	= description;
		this.level			= level;
		this.exp			= exp;
		this.guild			= guild;
		this.posX			= posX;
		this.posY			= posY;
	}
	
	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
		DataOutputStream out			= null;
		byte[] retArray					= null;
		try{
			buffer	= new ByteArrayOutputStream();
			out		= new DataOutputStream(buffer);
			out.writeUTF(this.name);
			out.writeUTF(this.title);
			out.writeUTF(this.description);
			out.writeInt(this.level);
			out.writeInt(this.exp);
			// Because the guild string lies between exp and posX, the offsets of posX and posY
			// shift with the guild's encoded length; an empty guild adds only its two length
			// bytes.
			out.writeUTF(this.guild);
			out.writeInt(this.posX);
			out.writeInt(this.posY);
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
