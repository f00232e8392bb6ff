/*
 * Outgoing packet with id 2311 whose body is a single int, written as four big-endian bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntPacket3 extends OutPacket
{
    int value = 0;

    public IntPacket3(int value)
    {
        this.packetId = 2311;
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
            DOS.writeInt(value);
            // DataOutputStream does not buffer, so the bytes are already in the array stream when
            // toByteArray reads them and no flush is needed. A value of 258 gives 00 00 01 02.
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
