/*
 * Decodes a state byte, a UTF text, an int and a signed count byte into GameData, followed by that
 * many TaggedName entries, each read by TaggedName.read and stored in moveY; it then dispatches
 * the command. Read errors are printed and dispatch is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.TaggedName;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 市场列表包	
 *
 */
public class ShopListPacket extends BasePacket {
    
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException {
		ByteArrayInputStream in = null;
		DataInputStream input = null;
		try {
			in = new ByteArrayInputStream(data);
			input = new DataInputStream(in);
			GameData.getInstance().moveState = input.readByte();
			GameData.getInstance().moveText = input.readUTF();
			GameData.getInstance().moveX = input.readInt();
			// This is cleared before the count is read, so a zero or negative count leaves moveY
			// null.
			GameData.getInstance().moveY = null;
			byte count = input.readByte();
			if (count > 0) {
				GameData.getInstance().moveY = new TaggedName[count];
				for (int i = 0; i < count; i++) {
					GameData.getInstance().moveY[i] = new TaggedName();
					GameData.getInstance().moveY[i].read(input);
				}
			}
			
			GameData.getInstance().dispatch(cmd);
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
