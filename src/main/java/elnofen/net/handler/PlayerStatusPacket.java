/*
 * Reads a login-phase byte and a UTF channel name into the LoginManager singleton, then passes the
 * command to its handleMessage; if either read fails, the exception is printed and handleMessage
 * is not called.
 */
package elnofen.net.handler;

import elnofen.data2.LoginManager;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerStatusPacket extends BasePacket {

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
			LoginManager.getInstance().loginPhase = input.readByte();
			LoginManager.getInstance().channelName = input.readUTF();
			LoginManager.getInstance().handleMessage(cmd);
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
