/*
 * Builds message 2001 carrying account, password and server as three consecutive length-prefixed
 * strings. encodeBody writes them in that order, closes both streams in finally, and returns the
 * buffered bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoginPacket extends OutPacket{
	/**
	 * These fields are public, so a change made after construction shows up in the next encodeBody
	 * call.
	 */
	public String account;
	public String password;
	public String server;
	
	public LoginPacket(String account,String password,String server){
		this.packetId   = 2001;        
        this.account    = account;
        this.password   = password;
        this.server     = server;
	}
	
	@Override
	public byte[] encodeBody() throws IOException{
        ByteArrayOutputStream buffer    = null;
        DataOutputStream out            = null;
        byte[] retByte                  = null;
        
        try {
            buffer  = new ByteArrayOutputStream();
            out     = new DataOutputStream(buffer);
            
            // Account "a", password "bc" and server "d" give 3 + 4 + 3 = 10 bytes.
            out.writeUTF(this.account);
            out.writeUTF(this.password);
            out.writeUTF(this.server);
            
            retByte = buffer.toByteArray();
        } 
        catch (Exception e){
            e.printStackTrace();
        } finally{
            if (out != null){
                out.close();
            }
            if (buffer != null){
                buffer.close();
            }
        }
                
        return retByte;
    }
	
}
