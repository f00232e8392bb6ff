/*
 * Encodes a character's name, map id, position, facing and flags as message 3001. The body is a
 * length-prefixed name followed by fixed-width numbers, so its size varies only with the name.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CharacterPacket extends OutPacket {
	String name;
	int    mapId;
	int    posX;
	int    posY;
	byte   direction;
	int    flags;
	
	public CharacterPacket(String name,int mapId,int posX,int posY,byte direction,int flags){
		this.packetId	= 3001;
		this.name		= name;
		this.mapId		= mapId;
		this.posX		= posX;
		this.posY		= posY;
		this.direction	= direction;
		this.flags		= flags;
	}
	
	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
        DataOutputStream out			= null;
        byte[] retArray					= null;
        try {
        	buffer  = new ByteArrayOutputStream();
            out     = new DataOutputStream(buffer);
            // Name "Ann" takes 2 + 3 = 5 bytes; the three ints, the direction byte and the flags
            // int add 17, giving 22 bytes.
            out.writeUTF(this.name);
            out.writeInt(this.mapId);
            out.writeInt(this.posX);
            out.writeInt(this.posY);
            // Direction sits between posY and flags as a single byte, so flags begins 13 bytes
            // after the name field ends.
            out.writeByte(this.direction);
            out.writeInt(this.flags);
            retArray = buffer.toByteArray();
        }catch(Exception e){
        	e.printStackTrace();
        }finally{
        	if (out != null)
        		out.close();
        	if (buffer!= null)
        		buffer.close();
        }
		return retArray;
	}
}
