/*
 * Stand-in for the game's servers (not the real server). The client logs in over HTTP POST on
 * port 9000 (LoginService) and plays over TCP on the game port that the login server's server
 * list names (GameSession, one per connection). Both listen on 127.0.0.1 and share one World.
 *
 * Start: java -cp target/classes elnofen.stub.server.StubServer [loginPort [gamePort]]
 * (defaults 9000 and 9001; a port of 0 takes any free port).
 */
package elnofen.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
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
    private ServerSocket game;
    private Thread acceptor;

    public StubServer(int loginPort, int gamePort) {
        this.requestedLoginPort = loginPort;
        this.requestedGamePort = gamePort;
    }

    public synchronized void start() throws IOException {
        InetAddress loopback = InetAddress.getByName(HOST);
        game = new ServerSocket(requestedGamePort, 50, loopback);
        world.gamePort = game.getLocalPort();
        http = HttpServer.create(new InetSocketAddress(loopback, requestedLoginPort), 0);
        http.createContext("/", new LoginService(world));
        http.start();
        acceptor = new Thread("stub-game-accept") {
            @Override
            public void run() {
                accept();
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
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
        return http.getAddress().getPort();
    }

    public int gamePort() {
        return world.gamePort;
    }

    private void accept() {
        while (!game.isClosed()) {
            try {
                Socket socket = game.accept();
                GameSession session = new GameSession(world, socket);
                synchronized (sessions) {
                    sessions.add(session);
                }
                session.start();
            } catch (IOException e) {
                // the listening socket was closed by stop()
            }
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
