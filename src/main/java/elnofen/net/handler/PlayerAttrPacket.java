/*
 * Decodes a zone byte, a UTF name and an int amount into the WorldRequests singleton, in that
 * order, then calls its dispatch with the command; any read error is printed and dispatch is
 * skipped.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class PlayerAttrPacket extends BasePacket {
   
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException {
		ByteArrayInputStream in = null;
		DataInputStream input = null;
		try
		{
			in = new ByteArrayInputStream(data);
			input = new DataInputStream(in);
			WorldRequests.getInstance().zone = input.readByte();
			WorldRequests.getInstance().abName = input.readUTF();
			// An int is four big-endian bytes, so the payload is 7 bytes plus the name's encoded
			// length.
			WorldRequests.getInstance().amount = input.readInt();
			WorldRequests.getInstance().dispatch(cmd);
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
