/*
 * Decodes one named binary asset from a DataInputStream: a modified UTF-8 name, a big-endian int
 * length, then that many raw bytes. Errors are printed, not thrown, so fields set before a failure
 * stay set.
 */
package elnofen.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class AssetBlob {
    public String name;
    public int length;
    public byte[] data;

    public void read(DataInputStream in) {
        try {
            this.name = in.readUTF();
            this.length = in.readInt();
            // A length of zero or less reads no bytes and leaves data at its current value, null
            // on a new object.
            if (this.length > 0) {
                this.data = readBytes(in, this.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0)
            throw new IOException("Negative length: " + length);
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
        // The buffer never exceeds 8192 bytes, whatever length the stream claims, and the output
        // grows only as bytes actually arrive.
        byte[] buffer = new byte[Math.min(length, 8192)];
        int remaining = length;
        // read may return fewer bytes than asked, hence the loop; for length 20000 a stream that
        // fills each request gives 8192, 8192 and 3616.
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
