/*
 * Decodes a reply into WorldRequests: a result byte, an int version, a signed count and then that
 * many PetInfo records, each read in turn from the same stream. The command is dispatched only
 * after the whole list has been read.
 */
package elnofen.net.handler;

import elnofen.data2.WorldRequests;
import elnofen.model.PetInfo;
import elnofen.net2.BasePacket;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ItemListHandler3 extends BasePacket {
    private static final long serialVersionUID = 1L;

    @Override
    public void handlePacket(int command, byte[] data) throws IOException {
        ByteArrayInputStream bis = null;
        DataInputStream dis = null;
        try {
            bis = new ByteArrayInputStream(data);
            dis = new DataInputStream(bis);
            
            WorldRequests.getInstance().resultCode = 
                dis.readByte();
            WorldRequests.getInstance().version = 
                dis.readInt();
            // Clearing first means a count of zero or less leaves records null rather than holding
            // the previous packet's list, unlike the handlers that keep their old arrays.
            WorldRequests.getInstance().records = 
                null;
            // The count is signed, so a wire byte of 0x80 reads as -128 and gives no array; at
            // most 127 records fit.
            byte count = dis.readByte();
            if(count>0)
            {
                WorldRequests.getInstance().records = 
                    new PetInfo[count];
                for(int i=0;i<count;i++)
                {
                    WorldRequests.getInstance().records[i] = 
                        new PetInfo();
                    // Each PetInfo consumes its own bytes from dis, so the next record starts
                    // where this one stopped. If one fails, records keeps a partly filled array
                    // with null entries at the end, and dispatch is skipped.
                    WorldRequests.getInstance().records[i].readFrom(dis);
                }
            }
            
            WorldRequests.getInstance().dispatch(command);
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) bis.close();
            if (dis != null) dis.close();
        }
    }
}
