/*
 * Outgoing packet 1224 carries nothing beyond its id, and encodeBody returns null.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1224 extends OutPacket
{
    public EmptyPacket1224()
    {
        this.packetId = 1224;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
