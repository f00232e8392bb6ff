/*
 * Stand-in for the game's servers (not the real server). The client logs in over HTTP POST on
 * port 9000 (LoginService) and plays over TCP on the game port that the login server's server
 * list names (GameSession, one per connection). Both listen on 127.0.0.1 and share one World.
 * The login port also takes frames: the login after a phone call (NetGameActivity.sendLogin)
 * goes there over TCP, and the game goes on over that connection.
 *
 * Start: java -cp target/classes elnofen.stub.server.StubServer [loginPort [gamePort]]
 * (defaults 9000 and 9001; a port of 0 takes any free port).
 */
package elnofen.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public final class StubServer {

    public static final String HOST = "127.0.0.1";

    private final int requestedLoginPort;
    private final int requestedGamePort;
    private final World world = new World(HOST);
    private final List<GameSession> sessions = new ArrayList<GameSession>();
    private HttpServer http;
    private ServerSocket login;
    private ServerSocket game;

    public StubServer(int loginPort, int gamePort) {
        this.requestedLoginPort = loginPort;
        this.requestedGamePort = gamePort;
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName(HOST);
        game = new ServerSocket(requestedGamePort, 50, loopback);
        world.gamePort = game.getLocalPort();
        login = new ServerSocket(requestedLoginPort, 50, loopback);
        // The HTTP login service listens on a free port; serveLogin hands it the HTTP requests.
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", new LoginService(world));
        http.start();
        accept(game);
        accept(login);
    }

    public synchronized void stop() {
        world.timer.shutdownNow();
        if (http != null) {
            http.stop(0);
            http = null;
        }
        try {
            if (game != null) {
                game.close();
                login.close();
            }
        } catch (IOException ignored) {
            // closing anyway
        }
        synchronized (sessions) {
            for (GameSession s : sessions) {
                s.close();
            }
            sessions.clear();
        }
    }

    public int loginPort() {
        return login.getLocalPort();
    }

    public int gamePort() {
        return world.gamePort;
    }

    private void accept(final ServerSocket server) {
        daemon(new Thread("stub-accept-" + server.getLocalPort()) {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        if (server == game) {
                            serve(new GameSession(world, socket, socket.getInputStream()));
                        } else {
                            daemon(new Thread("stub-login-" + socket.getPort()) {
                                @Override
                                public void run() {
                                    serveLogin(socket);
                                }
                            });
                        }
                    } catch (IOException e) {
                        // the listening socket was closed by stop()
                    }
                }
            }
        });
    }

    private void serve(GameSession session) {
        synchronized (sessions) {
            sessions.add(session);
        }
        session.start();
    }

    private static void daemon(Thread thread) {
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * One connection to the login port: an HTTP request (its first byte a letter of the method)
     * goes on to the login service; frames (a length, its first byte 0) are a game session.
     */
    private void serveLogin(final Socket socket) {
        try {
            final PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
            int first = in.read();
            in.unread(first);
            if (!Character.isLetter(first)) {
                serve(new GameSession(world, socket, in));
                return;
            }
            final Socket service = new Socket(HOST, http.getAddress().getPort());
            daemon(new Thread("stub-login-request") {
                @Override
                public void run() {
                    copy(in, service, socket);
                }
            });
            copy(service.getInputStream(), socket, service);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Copies what one side sends to the other, until either side closes; then closes both. */
    private static void copy(InputStream from, Socket to, Socket back) {
        byte[] buffer = new byte[4096];
        try {
            for (int n; (n = from.read(buffer)) > 0;) {
                to.getOutputStream().write(buffer, 0, n);
            }
        } catch (IOException e) {
            // one side closed
        }
        try {
            to.close();
            back.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    public static void main(String[] args) throws IOException {
        int loginPort = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        int gamePort = args.length > 1 ? Integer.parseInt(args[1]) : 9001;
        StubServer server = new StubServer(loginPort, gamePort);
        server.start();
        System.out.println("stand-in login server http://" + HOST + ":" + server.loginPort()
                + "/, game server " + HOST + ":" + server.gamePort());
    }
}
