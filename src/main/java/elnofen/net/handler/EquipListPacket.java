/*
 * Decodes an equipment-list payload into fields of the GameData singleton and then hands the
 * command to GameData.dispatch. The layout is a byte, a UTF string, a byte, a count byte, and then
 * that many LocalizedText entries, each of which reads itself from the same stream. Any exception
 * is printed and dispatch is skipped, while fields assigned before the failure keep their new
 * values.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.LocalizedText;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 装备列表包
 *
 */
public class EquipListPacket extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] value) throws IOException
	{
		ByteArrayInputStream in = null;
		DataInputStream input = null;
		try
		{
			in = new ByteArrayInputStream(value);
			input = new DataInputStream(in);
			GameData.getInstance().cooldownCount = input.readByte();
			GameData.getInstance().cooldownTitle = input.readUTF();
			GameData.getInstance().cooldownGrade = input.readByte();
			GameData.getInstance().rankCount = input.readByte();
			// readByte is signed, so the count ranges from -128 to 127; a wire byte of 0xC8 reads
			// as -56.
			byte count = GameData.getInstance().rankCount;
			// With a zero or negative count, rankList keeps the array from the previous packet.
			if (count > 0) {
				GameData.getInstance().rankList = null;
				GameData.getInstance().rankList = new LocalizedText[count];
				for (int i = 0; i < count; i++) {
					GameData.getInstance().rankList[i] = new LocalizedText();
					GameData.getInstance().rankList[i].read(input);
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
