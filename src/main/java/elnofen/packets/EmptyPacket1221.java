/*
 * Outgoing packet 1221 has no body fields, and encodeBody returns null rather than bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1221 extends OutPacket
{
    public EmptyPacket1221()
    {
        this.packetId = 1221;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
