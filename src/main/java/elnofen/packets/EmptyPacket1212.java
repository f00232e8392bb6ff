/*
 * Outgoing packet 1212 has no body fields, and encodeBody returns null rather than bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1212 extends OutPacket
{
    public EmptyPacket1212()
    {
        this.packetId = 1212;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
