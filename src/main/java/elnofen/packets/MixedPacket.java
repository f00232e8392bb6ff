/*
 * Outgoing packet with id 1202 whose body mixes two strings, three single bytes and a final
 * string, written in that fixed order by DataOutputStream. Strings carry a two-byte length prefix,
 * so a reader finds each field's bounds only by reading the fields back in the same order.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MixedPacket extends OutPacket
{
    String first;

    String second;

    byte   kind;

    byte   level;

    byte   mode;

    String last = null;

    int    number;

    public MixedPacket(String first, String second, byte kind, byte level, byte mode, String last)
    {
        this.packetId = 1202;
        this.first = first;
        this.second = second;
        this.kind = kind;
        this.level = level;
        this.mode = mode;
        this.last = last;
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
            DOS.writeUTF(first);
            DOS.writeUTF(second);
            // The three bytes sit between the second and last strings; with kind 1, level 2 and
            // mode 0 they are 01 02 00 on the wire.
            DOS.writeByte(kind);
            DOS.writeByte(level);
            DOS.writeByte(mode);
            DOS.writeUTF(last);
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
