/*
 * Outgoing packet with id 1206 whose body is a four-byte int followed by one byte, five bytes in
 * all, built in memory with DataOutputStream.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IdLevelPacket extends OutPacket
{
    int  id    = -1;

    byte level = -1;

    public IdLevelPacket(int id, byte level)
    {
        this.packetId = 1206;
        this.id = id;
        this.level = level;
    }

    @Override
    public byte[] encodeBody() throws IOException
    {
        byte[] result = null;
        DataOutputStream DOS = null;
        ByteArrayOutputStream BOS = null;
        try
        {
            BOS = new ByteArrayOutputStream();
            DOS = new DataOutputStream(BOS);
            // writeInt is big-endian, so id 300 with level 5 encodes as 00 00 01 2C 05.
            DOS.writeInt(id);
            DOS.writeByte(level);
            result = BOS.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (DOS != null)
            {
                // Closing the DataOutputStream also closes the byte buffer beneath it. The array
                // was already copied out by toByteArray.
                DOS.close();
            }
            if (BOS != null)
            {
                BOS.close();
            }
        }
        return result;
    }
}
