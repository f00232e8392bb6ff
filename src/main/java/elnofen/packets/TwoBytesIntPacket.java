/*
 * Outgoing packet with id 2303 whose body is two single bytes followed by a four-byte big-endian
 * int, six bytes in all.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class TwoBytesIntPacket extends OutPacket
{
    byte kind = -1;

    byte level = -1;

    int  value = -1;

    public TwoBytesIntPacket(byte kind, byte level, int value)
    {
        this.packetId = 2303;
        this.kind = kind;
        this.level = level;
        this.value = value;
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
            // Kind 1, level 2 and value 1000 encode as 01 02 00 00 03 E8. The bytes come first, so
            // a reader must take two bytes before the int.
            DOS.writeByte(kind);
            DOS.writeByte(level);
            DOS.writeInt(value);
            result = BOS.toByteArray();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (DOS != null)
            {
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
