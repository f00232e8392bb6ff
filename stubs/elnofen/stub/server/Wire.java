/*
 * Stand-in for the game's servers (not the real server): packet framing of the project's own
 * protocol, as net2/OutPacket writes it and net/NetClient.readPacket reads it. A packet is
 * int id, UTF session id, int sequence, then the body; on TCP and in an HTTP body it is
 * preceded by its int length.
 */
package elnofen.stub.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class Wire {

    private Wire() {
    }

    /** One request as the client sent it; the body is read field by field through in. */
    static final class Request {
        final int id;
        final String session;
        final int sequence;
        final DataInputStream in;

        Request(byte[] packet) throws IOException {
            in = new DataInputStream(new ByteArrayInputStream(packet));
            id = in.readInt();
            session = in.readUTF();
            sequence = in.readInt();
        }
    }

    /** One reply or push; the body is written field by field, then framed. */
    static final class Reply {
        final int id;
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final DataOutputStream out = new DataOutputStream(bytes);

        Reply(int id) {
            this.id = id;
        }

        Reply b(int v) {
            try {
                out.writeByte(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply h(int v) {
            try {
                out.writeShort(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply i(int v) {
            try {
                out.writeInt(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply l(long v) {
            try {
                out.writeLong(v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        Reply z(boolean v) {
            return b(v ? 1 : 0);
        }

        Reply s(String v) {
            try {
                out.writeUTF(v == null ? "" : v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        /** Bytes as they are (a whole request frame carried inside a reply). */
        Reply raw(byte[] v) {
            bytes.write(v, 0, v.length);
            return this;
        }

        /** The body written so far, for records that are built apart and joined. */
        byte[] body() {
            return bytes.toByteArray();
        }

        /** Length-prefixed packet. */
        byte[] frame(String session, int sequence) throws IOException {
            ByteArrayOutputStream packet = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(packet);
            p.writeInt(id);
            p.writeUTF(session);
            p.writeInt(sequence);
            bytes.writeTo(p);
            ByteArrayOutputStream framed = new ByteArrayOutputStream();
            DataOutputStream f = new DataOutputStream(framed);
            f.writeInt(packet.size());
            packet.writeTo(f);
            return framed.toByteArray();
        }
    }
}
