/*
 * Decodes a list of ChatMessage entries into RoleSession.chatMessages and then passes the command
 * to RoleSession.handleCommand. The payload is a signed count byte followed by that many entries,
 * each read by ChatMessage.readFrom from the same stream; the count itself is not stored. On any
 * exception the trace is printed and handleCommand is not called.
 */
package elnofen.net.handler;

import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import elnofen.model.ChatMessage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemBagPacket extends BasePacket {
    
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException {
		ByteArrayInputStream in = null;
        DataInputStream input = null;
        
        try {
            in = new ByteArrayInputStream(data);
            input = new DataInputStream(in);
            // This is cleared before the count is read, so a zero or negative count leaves the
            // field null instead of keeping the previous messages.
            RoleSession.getInstance().chatMessages = null;
            byte count = input.readByte();            
            if(count>0)
            {
            	RoleSession.getInstance().chatMessages = new ChatMessage[count];
            	for (int i = 0; i < count; i++) {
            		RoleSession.getInstance().chatMessages[i] = new ChatMessage();
            		RoleSession.getInstance().chatMessages[i].readFrom(input);
            	}
            }
            RoleSession.getInstance().handleCommand(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                in.close();
            }
            if (input != null) {
                input.close();
            }
        }
	}

}
