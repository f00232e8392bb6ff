/*
 * Outgoing packet 1218 has no body fields, so encodeBody simply returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1218 extends OutPacket
{
    public EmptyPacket1218()
    {
        this.packetId = 1218;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
