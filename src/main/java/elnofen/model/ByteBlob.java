/*
 * Decodes a labelled byte block: a modified UTF-8 label, an int length, then exactly that many
 * bytes. Errors are printed and swallowed.
 */
package elnofen.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ByteBlob {
    public String label = null;

    /**
     * Stays -1 until a length has been read.
     */
    public int length = -1;

    public byte[] data = null;

    public void read(DataInputStream in) {
        try {
            this.label = in.readUTF();
            this.length = in.readInt();
            // Called for every length: zero yields an empty array, while a negative length makes
            // readBytes throw, which is printed and leaves data unchanged.
            this.data = readBytes(in, this.length);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0)
            throw new IOException("Negative length: " + length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[Math.min(length, 8192)];
        int remaining = length;
        while (remaining > 0) {
            // Each pass asks for at most the buffer size or what is left, and a short read simply
            // loops again.
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
