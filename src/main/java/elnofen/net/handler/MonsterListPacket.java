/*
 * Decodes a channel-list payload into the ChatChannels singleton as eight parallel arrays indexed
 * by entry, then calls dispatch with the command. A type byte, a subtype byte and an int count
 * come before the entries, and each entry supplies one element to every array in a fixed field
 * order. A rejected or truncated payload is caught and printed, and dispatch does not run.
 */
package elnofen.net.handler;

import elnofen.data2.ChatChannels;
import elnofen.net2.BasePacket;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MonsterListPacket extends BasePacket {

	private static final long serialVersionUID = 1L;

	/** int + UTF length + byte + int + UTF length + byte + byte + int */
	private static final int MIN_ENTRY_SIZE = 19;

	@Override
	public void handlePacket(int cmd, byte[] data) throws IOException
	{
		ByteArrayInputStream in = null;
		DataInputStream input = null;
		try
		{
			in = new ByteArrayInputStream(data);
			input = new DataInputStream(in);
			ChatChannels.getInstance().channelType = input.readByte();
			ChatChannels.getInstance().subtype = input.readByte();
			ChatChannels.getInstance().count = input.readInt();
			int count = ChatChannels.getInstance().count;
			// Clearing happens before the size check, so a rejected packet leaves all eight arrays
			// null rather than holding the previous list.
			ChatChannels.getInstance().ids = null;
			ChatChannels.getInstance().labels = null;
			ChatChannels.getInstance().levels = null;
			ChatChannels.getInstance().values = null;
			ChatChannels.getInstance().texts = null;
			ChatChannels.getInstance().flags = null;
			ChatChannels.getInstance().masks = null;
			ChatChannels.getInstance().codes = null;
			// Every entry takes at least 19 bytes, so integer division gives the most entries the
			// remaining bytes could hold; with 200 bytes left, 200 / 19 = 10 and a count of 11
			// throws. A negative count passes this check and then allocates nothing.
			if (count > in.available() / MIN_ENTRY_SIZE)
			{
				throw new IOException("entry count exceeds packet length: " + count);
			}
			if (count > 0)
			{
				ChatChannels.getInstance().ids = new int[count];
				ChatChannels.getInstance().labels = new String[count];
				ChatChannels.getInstance().levels = new byte[count];
				ChatChannels.getInstance().values = new int[count];
				ChatChannels.getInstance().texts = new String[count];
				ChatChannels.getInstance().flags = new byte[count];
				ChatChannels.getInstance().masks = new byte[count];
				ChatChannels.getInstance().codes = new int[count];
				for (int i = 0; i < count; i++)
				{
					ChatChannels.getInstance().ids[i] = input.readInt();
					ChatChannels.getInstance().labels[i] = input.readUTF();
					ChatChannels.getInstance().levels[i] = input.readByte();
					ChatChannels.getInstance().values[i] = input.readInt();
					ChatChannels.getInstance().texts[i] = input.readUTF();
					ChatChannels.getInstance().flags[i] = input.readByte();
					ChatChannels.getInstance().masks[i] = input.readByte();
					ChatChannels.getInstance().codes[i] = input.readInt();
				}
			}
			ChatChannels.getInstance().dispatch(cmd);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (in != null) {
				in.close();
			}
			if (input != null)
				input.close();
		}
	}
}
