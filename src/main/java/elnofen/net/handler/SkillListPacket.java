package elnofen.net.handler;

import elnofen.data2.GameData;
import elnofen.net2.BasePacket;
import elnofen.model.ItemInfo;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 技能列表包
 */
public class SkillListPacket extends BasePacket {
    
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

            GameData.getInstance().textType = input.readByte();
            GameData.getInstance().textBody = input.readUTF();
            GameData.getInstance().infoKind = input.readByte();
            // This is cleared before the count is read, so a zero or negative count leaves
            // itemInfos null rather than showing the previous list.
            GameData.getInstance().itemInfos = null;
            // Because the count is a signed byte, at most 127 items are read.
            byte cnt = GameData.getInstance().infoKind;
            if (cnt > 0)
            {
                GameData.getInstance().itemInfos = new ItemInfo[cnt];
                for (int i = 0; i < cnt; i++)
                {
                    GameData.getInstance().itemInfos[i] = new ItemInfo();
                    // ItemInfo.read must consume exactly one entry's bytes, since infoCount is
                    // read right after the last entry.
                    GameData.getInstance().itemInfos[i].read(input);
                }
            }
            GameData.getInstance().infoCount = input.readInt();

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
