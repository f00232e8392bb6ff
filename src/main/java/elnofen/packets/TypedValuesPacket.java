package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Auction search (3003): type, quality and level bytes, then the page and the search type. The
 * reply 63003 carries one page of entries.
 */
public class TypedValuesPacket extends OutPacket {
	byte layer;
	byte col;
	byte row;
	int  x;
	int  y;

	public TypedValuesPacket(byte layer,byte col,byte row,int x,int y){
		this.packetId	= 3003;
		this.layer		= layer;
		this.col		= col;
		this.row		= row;
		this.x			= x;
		this.y			= y;
	}

	@Override
	public byte[] encodeBody() throws IOException{
		ByteArrayOutputStream buffer	= null;
        DataOutputStream out			= null;
        byte[] retArray					= null;
        try {
        	buffer  = new ByteArrayOutputStream();
            out     = new DataOutputStream(buffer);
            out.writeByte(this.layer);
            out.writeByte(this.col);
            out.writeByte(this.row);
            out.writeInt(this.x);
            out.writeInt(this.y);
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
