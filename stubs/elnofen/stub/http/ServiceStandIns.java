/*
 * Stand-ins for the HTTP services outside the project that the game calls (not the real
 * services): the pay order gateway (OrderGateway), the Alipay web cashier page (CashierPage) and
 * the update notice server (UpdateNotices). One server on 127.0.0.1 carries all three, told
 * apart by path, so a run points the code's hosts at it as an HTTP proxy:
 *   -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>
 * (the code names www.gamehost.example, pay.example and 203.0.113.10:8080; 127.* and localhost
 * stay direct, so the game server stand-in on 127.0.0.1 is not affected). With the same
 * -Dhttps.proxyHost/-Dhttps.proxyPort, HTTPS (the secure-pay plugin's update service) comes here
 * too and is refused: this server tunnels nothing.
 *
 * Start: java -cp target/classes elnofen.stub.http.ServiceStandIns [port]   (default 8088; 0 takes
 * any free port). Settings of the update notice: see UpdateNotices.
 */
package elnofen.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class ServiceStandIns {

    public static final String HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 8088;

    private final HttpServer server;

    public ServiceStandIns(int port, UpdateNotices notices) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.createContext(OrderGateway.PATH, new OrderGateway());
        server.createContext(CashierPage.PATH, new CashierPage());
        server.createContext(UpdateNotices.PATH, notices);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port to give as http.proxyPort. */
    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ServiceStandIns standIns = new ServiceStandIns(port, UpdateNotices.fromSystemProperties());
        standIns.start();
        System.out.println("service stand-ins on " + HOST + ":" + standIns.port());
    }

    /** Decodes a query string or form body (k=v&k=v, URL-encoded UTF-8). */
    static Map<String, String> parseForm(String text) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<String, String>();
        if (text == null) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            body.write(buffer, 0, count);
        }
        return body.toString("UTF-8");
    }

    static void reply(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
