/*
 * Decodes a character-profile payload into nine GameData fields in fixed order, then calls
 * GameData.dispatch with the command; a read error is printed and dispatch is skipped.
 */
package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 人物详情
 */
public class PlayerProfilePacket extends BasePacket {
	private static final long serialVersionUID = 1L;

	@Override
	public void handlePacket(int cmd, byte[] value) throws IOException {
		ByteArrayInputStream in = null;
		DataInputStream input = null;
		try {
			in = new ByteArrayInputStream(value);
			input = new DataInputStream(in);
			// The fields take 8 fixed bytes (four bytes and two shorts) plus three strings at two
			// length bytes each, so a profile with all strings empty is 14 bytes.
			GameData.getInstance().duelState = input.readByte();
			GameData.getInstance().profileName = input.readUTF();
			GameData.getInstance().profileLevel = input.readByte();
			GameData.getInstance().profileFlag = input.readByte();
			GameData.getInstance().attrA = input.readUTF();
			GameData.getInstance().attrB = input.readUTF();
			GameData.getInstance().attrC = input.readShort();
			GameData.getInstance().attrD = input.readShort();
			GameData.getInstance().attrE = input.readByte();
			GameData.getInstance().dispatch(cmd);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (in != null) {
				in.close();
			}
			if (input != null) {
				input.close();
			}
		}

	}

}
