/*
 * Encodes the body for packet id 1717, interleaving bytes and strings as kind, text, flagA, name,
 * flagB. The constructor stores them, and encodeBody writes them in exactly that order, returning
 * the bytes or null if writing fails.
 */
package elnofen.packets;

import elnofen.net2.OutPacket;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class KindTextFlagsPacket extends OutPacket {
    byte kind;
    String text;
    byte flagA;
    String name;
    byte flagB;

    public KindTextFlagsPacket(final byte kind, final String text, final byte flagA, final String name, final byte flagB) {
        super();
        this.packetId = 1717;
        this.kind = kind;
        this.text = text;
        this.flagA = flagA;
        this.name = name;
        this.flagB = flagB;
    }

    @Override
    public byte[] encodeBody() throws IOException {
        byte[] byteArray = null;
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeByte(this.kind);
            // A reader must follow the same order. Each writeUTF adds a two-byte length, so kind
            // 1, text "ok", flagA 0, name "x" and flagB 2 encode to 1+4+1+3+1 = 10 bytes.
            dataOutputStream.writeUTF(this.text);
            dataOutputStream.writeByte(this.flagA);
            dataOutputStream.writeUTF(this.name);
            dataOutputStream.writeByte(this.flagB);
            byteArray = byteArrayOutputStream.toByteArray();
        }
        catch (Exception ex) {
            // Reached if a string is null or encodes past 65535 bytes; the method then returns
            // null.
            ex.printStackTrace();
            return byteArray;
        }
        finally {
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }
        return byteArray;
    }
}
