/*
 * Keeps one TCP connection open for length-framed packets. open connects, tunes the socket and
 * starts a ReaderThread, and send writes a four-byte length followed by the payload. The reader
 * calls readFully to gather each body, then receive hands it to NetClient's readPacket. The
 * buffer, length, reading and partial fields are shared with the reader and let a body read
 * continue across socket timeouts.
 */
package elnofen.net.transport;

import elnofen.core.GameConstants;
import elnofen.net.NetClient;
import elnofen.dialog.AlertDialog2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketTransport extends Transport {

    Socket       socket        = null;

    ReaderThread reader        = null;

    /**
     * Holds the finished packet body, or null while one is still being read.
     */
    byte         buffer[]      = null;

    /**
     * Body length taken from the last prefix the reader read.
     */
    int          expectedLength = 0;

    /**
     * Body bytes gathered so far and the count still due.
     */
    ByteArrayOutputStream partial = null;

    int          partialRemaining = 0;

    /**
     * True while a body is in progress; the reader reads a new length prefix only when this is
     * false.
     */
    boolean      reading       = false;

    int          timeout       = 20000;

    public void close2() {

        try {
            // Cleared first so the reader's loop ends at its next check.
            this.connected = false;
            if (input != null) {
                input.close();
                input = null;
            }

            if (output != null) {
                output.close();
                output = null;
            }

            if (socket != null) {
                socket.close();
                socket = null;
            }

            if (reader != null)
                reader = null;

            // Dropping partial means a half-read body is not resumed after reopening.
            partial = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean open(String host, int port) {

        boolean flag = true;

        try {

            socket = new Socket(host, port, true);

            if (socket != null && !socket.isClosed() && socket.isConnected()) {
                if (!socket.getTcpNoDelay())
                    socket.setTcpNoDelay(true);

                socket.setPerformancePreferences(1, 2, 0);

                socket.setTrafficClass(28);

                // Blocking reads wait at most timeout ms and then throw SocketTimeoutException,
                // which readFully handles.
                socket.setSoTimeout(timeout);

                socket.setKeepAlive(true);

                input = new DataInputStream(socket.getInputStream());

                output = new DataOutputStream(socket.getOutputStream());

                // Set before the reader starts, because the reader's loop runs only while
                // connected is true.
                connected = true;

                reader = new ReaderThread(this);

                reader.start();

            } else {

                flag = false;

            }

        } catch (Exception e) {

            e.printStackTrace();
            AlertDialog2.getInstance().showMessage((byte) 3, "提示", "网络无法连接,请检查网络连接或稍后重试!");
            flag = false;

        }

        return flag;

    }

    public boolean send(byte[] data) {

        boolean flag = false;

        try {

            if (data != null) {
                if (socket != null && !socket.isClosed() && socket.isConnected()) {
                    int length = data.length;

                    if (output != null) {
                        // writeInt sends the length as four big-endian bytes, the frame
                        // ReaderThread expects.
                        output.writeInt(length);
                        output.write(data);
                        output.flush();
                        flag = true;
                    }
                }
            }

        } catch (Exception ex) {

            ex.printStackTrace();

            // A failed write turns off GameConstants.isSavingEnabled.
            if (GameConstants.isSavingEnabled) {
                GameConstants.isSavingEnabled = false;
            }
        }

        return flag;
    }

    public void readFully() {

        try {

            if (reading && buffer == null) {

                // grow the packet buffer only as data actually arrives
                byte[] chunk = new byte[Math.min(expectedLength, 4096)];

                if (partial == null) {
                    partial = new ByteArrayOutputStream(chunk.length);
                    // partial is created only at the start of a body; after a timeout it already
                    // exists and the remaining count carries on.
                    partialRemaining = expectedLength;
                }

                while (partialRemaining > 0) {

                    // A read of 0 or -1 ends the loop, and the buffer then holds fewer bytes than
                    // the prefix gave.
                    int len = input.read(chunk, 0, Math.min(chunk.length, partialRemaining));

                    if (len <= 0) {

                        break;

                    }

                    partial.write(chunk, 0, len);

                    partialRemaining -= len;

                }

                buffer = partial.toByteArray();

                partial = null;

            } else if (buffer != null) {

                // When buffer is already set, it is refilled from offset 0 until it is full or the
                // stream stops yielding data.
                int size = buffer.length;

                int len = 0;

                int offset = 0;

                while (offset < size) {

                    len = input.read(buffer, offset, size - offset);

                    offset += len;

                    if (len <= 0) {

                        break;

                    }

                }
            }

            // This line is skipped on a timeout, so reading stays true and the next call continues
            // the body read from where it stopped.
            this.reading = false;

        } catch (SocketTimeoutException e) {
            AlertDialog2.getInstance().showMessage((byte) 0, "提示", "网络超时,请稍后重试...");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Wraps the body in a DataInputStream for NetClient's readPacket and returns false if parsing
     * throws.
     */
    public boolean receive(byte[] buffer) throws IOException {

        boolean flag = true;

        ByteArrayInputStream in = null;

        DataInputStream dis = null;

        try {

            in = new ByteArrayInputStream(buffer);

            dis = new DataInputStream(in);

            NetClient.getInstance().readPacket(dis);

        } catch (Exception e) {

            e.printStackTrace();

            flag = false;

        } finally {
            if (in != null)
                in.close();
            if (dis != null)
                dis.close();
        }

        return flag;
    }

    /**
     * Writes the bytes with no length prefix. A null output makes the write throw, and false is
     * returned.
     */
    public boolean sendQuietly(byte[] data) {

        boolean flag = true;

        try {
            if (socket != null) {
                output.write(data);

                output.flush();
            } else {
                flag = false;
            }

        } catch (Exception e) {

            e.printStackTrace();

            flag = false;
        }

        return flag;

    }

}
