/*
 * Fills DialogController with a mode byte, a signed entry count and that many GroupInfo entries
 * read one after another from the payload, then calls DialogController.onResult with the command.
 * The fields are written straight into the singleton as they are parsed, so a failure partway
 * leaves a mix of new and old values and skips onResult.
 */
package elnofen.net.handler;

import elnofen.data2.DialogController;
import elnofen.model.GroupInfo;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ListReplyHandler extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            // The mode byte is the first byte of the payload and is stored before the count is
            // read.
            DialogController
                    .getInstance().taskMode = dis.readByte();
            DialogController
                    .getInstance().taskSize = dis.readByte();
            byte gN = DialogController
                    .getInstance().taskSize;
            // taskSize is a signed byte, so at most 127. When it is zero or less the old
            // taskEntries array is kept, so use taskSize for the length.
            if (gN > 0) {
                DialogController
                        .getInstance().taskEntries = null;
                DialogController
                        .getInstance().taskEntries = new GroupInfo[gN];
                for (int i = 0; i < gN; i++) {
                    DialogController
                            .getInstance().taskEntries[i] = new GroupInfo();
                    // Each GroupInfo reads its fields from the shared stream, so the entries must
                    // appear back to back in the payload.
                    DialogController
                            .getInstance().taskEntries[i].readFrom(dis);
                }
            }
           
            // onResult runs only after every entry has been read. Any exception above jumps to the
            // catch, so the controller is not notified of a partial list.
            DialogController.getInstance().onResult(command);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
