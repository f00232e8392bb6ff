/*
 * Builds an outgoing message with id 1708 whose body holds two length-prefixed strings, password
 * first and then account. encodeBody writes them through a DataOutputStream over an in-memory
 * buffer and returns the collected bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AccountPacket extends OutPacket {
    
    String account  = null;
    String password = null;

    public AccountPacket(String account,String password,boolean ifNew){
        this.packetId   = 1708;
        this.account    = account;
        this.password   = password;
    }

    @Override
    public byte[] encodeBody() throws IOException{
        ByteArrayOutputStream buffer    = null;
        DataOutputStream out            = null;
        byte[] retByte                  = null;
        
        try {
            buffer  = new ByteArrayOutputStream();
            out     = new DataOutputStream(buffer);
            
            // Each writeUTF emits a two-byte big-endian length and then modified UTF-8, so
            // password "pw" and account "ab" give a body of 4 + 4 = 8 bytes.
            out.writeUTF(this.password);
            out.writeUTF(this.account);
            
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
