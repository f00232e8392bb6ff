package elnofen.net.handler;

import elnofen.core.DebugLog;
import elnofen.guide.GuideOverlay;
import elnofen.data2.DialogController;
import elnofen.model.FriendRequestInfo;
import elnofen.model.TextPair;
import elnofen.model.TitleInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Parses a dialog start packet into DialogController. The read order must match the sender's field
 * order exactly.
 */
public class TalkBeginHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            DialogController
                    .getInstance().type = dis.readByte();
            DialogController
                    .getInstance().mode = dis.readByte();
            DialogController.getInstance().title = dis
                    .readUTF();
            DialogController
                    .getInstance().content = dis.readUTF();
            // Counts are signed bytes, so at most 127 entries. A wire value of 128–255 reads as
            // negative and is treated as none.
            DialogController.getInstance().optionCount = dis
                    .readByte();
            byte oN = DialogController
                    .getInstance().optionCount;
            // With a zero or negative count the previous options array stays in place, so readers
            // must use optionCount, not options.length.
            if (oN > 0) {
                DialogController
                        .getInstance().options = null;
                DialogController
                        .getInstance().options = new FriendRequestInfo[oN];
                for (int i = 0; i < oN; i++) {
                    DialogController
                            .getInstance().options[i] = new FriendRequestInfo();
                    DialogController
                            .getInstance().options[i].readFrom(dis);
                }
            }
            DialogController
                    .getInstance().updateCount = dis.readByte();
            byte uN = DialogController
                    .getInstance().updateCount;
            // The same rule applies here: updates keeps its old contents unless updateCount is
            // positive.
            if (uN > 0) {
                DialogController
                        .getInstance().updates = null;
                DialogController
                        .getInstance().updates = new YuanbaoUpdate[uN];
                for (int i = 0; i < uN; i++) {
                    DialogController
                            .getInstance().updates[i] = new YuanbaoUpdate();
                    DialogController
                            .getInstance().updates[i].readFrom(dis);
                }
            }
            DialogController
                    .getInstance().titleCount = dis.readByte();
            byte tN = DialogController
                    .getInstance().titleCount;
            if (tN > 0) {
                DialogController
                        .getInstance().titles = null;
                DialogController
                        .getInstance().titles = new TitleInfo[tN];
                for (int i = 0; i < tN; i++) {
                    DialogController
                            .getInstance().titles[i] = new TitleInfo();
                    DialogController
                            .getInstance().titles[i].readFrom(dis);
                }
            }
            DialogController
                    .getInstance().pairCount = dis.readByte();
            byte pN = DialogController
                    .getInstance().pairCount;
            if (pN > 0) {
                DialogController
                        .getInstance().pairs = null;
                DialogController
                        .getInstance().pairs = new TextPair[pN];
                for (int i = 0; i < pN; i++) {
                    DialogController
                            .getInstance().pairs[i] = new TextPair();
                    DialogController
                            .getInstance().pairs[i].read(dis);
                }
            }
            // This is cleared first, so if the read below fails, beginText is left null instead of
            // holding the previous dialog's text.
            DialogController
                    .getInstance().beginText = null;
            DialogController
                    .getInstance().beginText = dis.readUTF();
            DebugLog.logMessage("读取BeginTalk："+DialogController
                    .getInstance().beginText);
            DialogController
                    .getInstance().code = dis.readUTF();
            // In mode 2, with a valid code and the guide overlay active, the packet is stored but
            // not dispatched.
            if(DialogController.getInstance().mode==2)
            {
                if(GuideOverlay.isValidCode(DialogController.getInstance().code))
                {
                    if(GuideOverlay.active)
                    {
                        return;
                    }
                }
            }
                       
            DialogController
                    .getInstance().dispatch(command);

        } catch (Exception e) {
            // Any read failure lands here. Fields read before the failure keep their new values,
            // and no dispatch happens.
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
