/*
 * Decodes a chat line into ChatChannels, the same singleton MonsterListPacket fills, and then
 * dispatches the command. The layout is a channel byte, a mode byte, and then sender, target and
 * content strings. An exception is printed and dispatch is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.ChatChannels;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class NpcInfoPacket extends BasePacket {
    
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException
    {
        ByteArrayInputStream in = null;
        DataInputStream input = null;
        try
        {
            in = new ByteArrayInputStream(data);
            input = new DataInputStream(in);

            ChatChannels.getInstance().channel = input.readByte();
            ChatChannels.getInstance().mode = input.readByte();
            // Each readUTF takes a two-byte length and then that many bytes, so a sender of "ab"
            // uses 4 bytes, and the three strings must stay in this order.
            ChatChannels.getInstance().sender = input.readUTF();
            ChatChannels.getInstance().target = input.readUTF();
			ChatChannels.getInstance().content = input.readUTF();
            ChatChannels.getInstance().dispatch(cmd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (in != null)
            {
                in.close();
            }
            if (input != null)
            {
                input.close();
            }
        }
    }
}
