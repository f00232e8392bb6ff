/*
 * Decodes a talk-begin packet into DialogController. The packet starts with two bytes and two
 * strings, followed by four sections, each a signed count and that many records read in sequence
 * (FriendRequestInfo, YuanbaoUpdate, TitleInfo, TextPair), and ends with two strings. Every value
 * is stored in the singleton as it is read, and DialogController.onResult runs at the end unless
 * the guide check below returns early. A failed read ends in the catch with some fields already
 * replaced and no onResult call.
 */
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

public class TalkBeginHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // The header is read in wire order: type byte, flag byte, then two length-prefixed
            // strings.
            DialogController
                    .getInstance().resultType = dis.readByte();
            DialogController
                    .getInstance().resultFlag = dis.readByte();
            DialogController.getInstance().resultText = dis
                    .readUTF();
            DialogController
                    .getInstance().resultNote = dis.readUTF();
            DialogController.getInstance().taskCount = dis
                    .readByte();
            byte oN = DialogController
                    .getInstance().taskCount;
            // With a zero or negative count the previous friends array stays in place, so readers
            // must use taskCount, not friends.length.
            if (oN > 0) {
                DialogController
                        .getInstance().friends = null;
                DialogController
                        .getInstance().friends = new FriendRequestInfo[oN];
                for (int i = 0; i < oN; i++) {
                    DialogController
                            .getInstance().friends[i] = new FriendRequestInfo();
                    DialogController
                            .getInstance().friends[i].readFrom(dis);
                }
            }
            DialogController
                    .getInstance().friendFlag = dis.readByte();
            byte uN = DialogController
                    .getInstance().friendFlag;
            // The same rule applies here: yuanbaoUpdates keeps its old contents unless friendFlag is
            // positive.
            if (uN > 0) {
                DialogController
                        .getInstance().yuanbaoUpdates = null;
                DialogController
                        .getInstance().yuanbaoUpdates = new YuanbaoUpdate[uN];
                for (int i = 0; i < uN; i++) {
                    DialogController
                            .getInstance().yuanbaoUpdates[i] = new YuanbaoUpdate();
                    DialogController
                            .getInstance().yuanbaoUpdates[i].readFrom(dis);
                }
            }
            DialogController
                    .getInstance().listKind = dis.readByte();
            byte tN = DialogController
                    .getInstance().listKind;
            // titles follows the same rule: with listKind zero or negative (for example a wire
            // byte 0xF0, read as -16), the previous array stays.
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
                    .getInstance().taskTotal = dis.readByte();
            byte pN = DialogController
                    .getInstance().taskTotal;
            // taskList keeps its old array when taskTotal is not positive. TextPair entries are
            // read with read rather than readFrom, each from the same stream in order.
            if (pN > 0) {
                DialogController
                        .getInstance().taskList = null;
                DialogController
                        .getInstance().taskList = new TextPair[pN];
                for (int i = 0; i < pN; i++) {
                    DialogController
                            .getInstance().taskList[i] = new TextPair();
                    DialogController
                            .getInstance().taskList[i].read(dis);
                }
            }
            // This is cleared first, so if the read below fails, lastText is left null instead of
            // holding the previous dialog's text.
            DialogController
                    .getInstance().lastText = null;
            DialogController
                    .getInstance().lastText = dis.readUTF();
            // Logs the text that was just read through DebugLog, with a fixed prefix.
            DebugLog.logMessage("读取BeginTalk："+DialogController
                    .getInstance().lastText);
            DialogController
                    .getInstance().taskName = dis.readUTF();
            // The early return needs all three conditions: resultFlag is 2, GuideOverlay accepts
            // taskName as a valid code, and the overlay is active.
            if(DialogController.getInstance().resultFlag==2)
            {
                if(GuideOverlay.isValidCode(DialogController.getInstance().taskName))
                {
                    if(GuideOverlay.active)
                    {
                        // Returning here skips onResult, but every field above has already been
                        // replaced and the finally block still closes the streams.
                        return;
                    }
                }
            }
                       
            // Otherwise the controller is notified only after the whole packet, including the
            // trailing strings, has been parsed.
            DialogController
                    .getInstance().onResult(command);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
