/*
 * Carries a character's profile under id 1102: a one-byte type, five strings and three ints,
 * written in one fixed order into a single byte array. The bytes carry no field labels, so each
 * value is identified only by its position.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CharacterDetailPacket extends OutPacket{
	byte type	= 0;
	String name	= null;
	String title= null;
	String guild= null;
	String tag	= null;
	String description	= null;
	int level	= 0;
	int exp		= 0;
	int gold	= 0;
	public CharacterDetailPacket(byte type,String name,String title,String guild,String tag,String description,int level,int exp,int gold){
		this.packetId	= 1102;
		this.type		= type;
		this.name		= name;
		this.title		= title;
		this.guild		= guild;
		this.tag		= tag;
		this.description= description;
		this.level		= level;
		this.exp		= exp;
		this.gold		= gold;
	}
	
	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
		DataOutputStream out			= null;
		byte[] retArray					= null;
		try{
			buffer	= new ByteArrayOutputStream();
			out		= new DataOutputStream(buffer);
			// One byte for the type, then each string as a two-byte length followed by its
			// modified UTF-8 bytes.
			out.writeByte(this.type);
			out.writeUTF(this.name);
			out.writeUTF(this.title);
			out.writeUTF(this.guild);
			out.writeUTF(this.tag);
			out.writeUTF(this.description);
			// The three ints take four big-endian bytes each, adding 12 bytes; with all five
			// strings empty the body is 1 + 5*2 + 12 = 23 bytes.
			out.writeInt(this.level);
			out.writeInt(this.exp);
			out.writeInt(this.gold);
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
