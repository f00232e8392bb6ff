/*
 * Decodes a flag byte into GameData.kind and, when it is non-zero, an int into RoleSession.valueT
 * and a string into GameData.tradeText. It then clears the loading flag on TeleportPanel and
 * dispatches the command through GameData, so this one packet writes to three singletons. A read
 * error is printed and skips both the loading reset and dispatch.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.data2.RoleSession;
import elnofen.net2.BasePacket;
import elnofen.dialog.TeleportPanel;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerFlagPacket extends BasePacket {

	private static final long serialVersionUID = 1L;
	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException {
		ByteArrayInputStream in = null;
        DataInputStream input = null;
        try
        {
            in = new ByteArrayInputStream(data);
            input = new DataInputStream(in);

            GameData.getInstance().kind = input.readByte();
            // The int and text follow only when the flag is non-zero. Otherwise valueT and
            // tradeText keep their previous values.
            if (GameData.getInstance().kind != 0)
            {
                RoleSession.getInstance().valueT = input.readInt();
                GameData.getInstance().tradeText = input.readUTF();
            }
            TeleportPanel.getInstance().loading = false;
            
            // This runs after loading is reset, so handlers reached through dispatch already see
            // it as false.
            GameData.getInstance().dispatch(cmd);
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
