/*
 * Decodes a record with a kind byte, three strings, an int-length byte block and a byte-counted
 * list of ShopGoodsEntry steps, and clear releases them. read and clear share stepCount, which
 * clear uses as its loop bound. Errors in read are printed and swallowed.
 */
package elnofen.model;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class ProgramRecord {
    public byte kind;
    public String name;
    public String version;
    public String params;
    public int dataLength;
    public byte[] data;
    /**
     * -1 until read and again after clear, so clear on an unread or already cleared record skips
     * its loop.
     */
    public byte stepCount = -1;
    public ShopGoodsEntry[] steps = null;

    public void clear() {
        if (this.data != null)
            this.data = null;
        // Nulls steps[stepCount-1] down to steps[0]; stepCount must not exceed the array length,
        // and steps must exist whenever stepCount is positive.
        for (int i = this.stepCount - 1; i >= 0; i--)
            this.steps[i] = null;
        this.steps = null;
        this.stepCount = -1;
    }

    public void read(DataInputStream in) {
        try {
            this.kind = in.readByte();
            this.name = in.readUTF();
            this.version = in.readUTF();
            this.params = in.readUTF();
            this.dataLength = in.readInt();
            // Zero or less reads no bytes and leaves data unchanged.
            if (this.dataLength > 0) {
                this.data = readBytes(in, this.dataLength);
            }
            this.stepCount = in.readByte();
            // steps is replaced only for a positive count, so zero or less keeps the earlier array
            // even though stepCount now holds the new value.
            if (this.stepCount > 0) {
                this.steps = null;
                this.steps = new ShopGoodsEntry[this.stepCount];
                for (int i = 0; i < this.stepCount; i++) {
                    this.steps[i] = new ShopGoodsEntry();
                    this.steps[i].readFrom(in);
                }
            }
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
            int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
            if (n < 0)
                throw new EOFException();
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
