/*
 * Outgoing packet 1220 carries only its id, and its encodeBody returns null instead of bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1220 extends OutPacket
{
    public EmptyPacket1220()
    {
        this.packetId = 1220;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
