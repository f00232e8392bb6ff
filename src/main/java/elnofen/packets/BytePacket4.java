/*
 * Outgoing packet with id 2313 whose body is a single byte, the flag passed to the constructor.
 * DataOutputStream writes it into an in-memory buffer.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class BytePacket4 extends OutPacket
{
    byte flag = -1;

    public BytePacket4(byte flag)
    {
        this.packetId = 2313;
        this.flag = flag;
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
            // writeByte keeps only the low eight bits, so the body is exactly one byte long; a
            // flag of -1 goes out as 0xFF.
            DOS.writeByte(flag);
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
