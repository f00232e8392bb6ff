/*
 * Outgoing packet 1322 carries only its id, and its encodeBody returns null instead of bytes.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

public class EmptyPacket1322 extends OutPacket
{
    public EmptyPacket1322()
    {
        this.packetId = 1322;
    }

    @Override
    public byte[] encodeBody()
    {
        return null;
    }
}
