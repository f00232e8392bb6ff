/*
 * Stand-in for the game's login server (not the real server): answers the client's HTTP POSTs
 * (HttpTransport: body and reply are an int length and one packet) for register 1101, login 1102,
 * server list 1104, quick start 1109 and password change 1110, from the accounts in World. On the
 * UC channel the login names the session id that the UC SDK gave as the account.
 */
package elnofen.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;

final class LoginService implements HttpHandler {

    /** The UC channel, whose users sign in through the UC SDK (AppState.appState 1). */
    static final int UC_CHANNEL = 1;

    private final World world;

    LoginService(World world) {
        this.world = world;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] reply = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                DataInputStream in = new DataInputStream(exchange.getRequestBody());
                byte[] packet = new byte[in.readInt()];
                in.readFully(packet);
                reply = answer(new Wire.Request(packet));
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        } finally {
            exchange.close();
        }
    }

    /** The framed reply, or null for a request this server does not answer. */
    byte[] answer(Wire.Request req) throws IOException {
        Wire.Reply reply;
        String session = req.session;
        switch (req.id) {
        case 1101: {
            String name = req.in.readUTF();
            String password = req.in.readUTF();
            String error = world.register(name, password);
            reply = new Wire.Reply(61101).b(error == null ? 0 : 1)
                    .s(error == null ? "注册成功" : error);
            break;
        }
        case 1102: {
            req.in.readByte();
            String name = req.in.readUTF();
            String password = req.in.readUTF();
            // platform key, device, version, data version, then the channel
            req.in.readUTF();
            req.in.readUTF();
            req.in.readUTF();
            req.in.readInt();
            if (req.in.readInt() == UC_CHANNEL) {
                // The UC SDK signed the user in: its session id names the account, made at the
                // first login.
                world.register(name, password);
            }
            World.Account a = world.login(name, password);
            if (a == null) {
                // Status 4: LoginManager shows the roleId field as the message.
                reply = new Wire.Reply(61102).b(4).s("").s("").s(name).s(password).s(name)
                        .s("账号或密码错误").s("");
            } else {
                // Status 0, device id, token (the game server's key), account, password,
                // nickname, "", session key.
                session = a.token;
                reply = new Wire.Reply(61102).b(0).s("").s(a.token).s(a.name).s(a.password)
                        .s(a.name).s("").s(a.token);
            }
            break;
        }
        case 1104: {
            // One game server, this stand-in's TCP port. The recent flag marks a server where the
            // account has roles; the state is 1 (smooth) while few are online, else 2 (busy).
            boolean played = world.rolesOf(req.in.readUTF()).size() > 0;
            reply = new Wire.Reply(61104).b(1).i(1).s("测试服").b(played ? 1 : 0).s("测试服").b(0)
                    .b(world.online() < 50 ? 1 : 2).s(world.host).i(world.gamePort);
            break;
        }
        case 1109: {
            // Quick start: a new guest account, its password, "", 0, the game server's host and
            // port, token, token, 0 (accepted), "", session key.
            World.Account guest = world.guest();
            World.Account a = world.login(guest.name, guest.password);
            session = a.token;
            reply = new Wire.Reply(61109).s(a.name).s(a.password).s("").i(0).s(world.host)
                    .i(world.gamePort).s(a.token).s(a.token).b(0).s("").s(a.token);
            break;
        }
        case 1110: {
            String name = req.in.readUTF();
            String password = req.in.readUTF();
            String newPassword = req.in.readUTF();
            World.Account a = world.accounts.get(name);
            boolean ok = a != null && a.password.equals(password) && newPassword.length() > 0;
            if (ok) {
                a.password = newPassword;
            }
            reply = new Wire.Reply(61110).b(ok ? 0 : 1).s("修改密码")
                    .s(ok ? "密码修改成功" : "原密码错误");
            break;
        }
        default:
            return null;
        }
        return reply.frame(session, req.sequence);
    }
}
