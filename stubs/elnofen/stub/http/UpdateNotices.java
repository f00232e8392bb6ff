/*
 * Stand-in for the update notice server (http://www.gamehost.example/update/; not the real one,
 * see ServiceStandIns). At startup the game reads noticeupdate.xml from it (UpdateTask.checkVersion,
 * parsed by NoticeXmlHandler) and, when a newer version is offered for its channel, downloads the
 * file the notice names. This stand-in writes the notice from its settings and serves the files
 * of one folder:
 *   elnofen.channel            channel the offer is for (default 1, as the game's AppState)
 *   elnofen.stub.updateVersion versionCode offered; 0 or unset offers no update
 *   elnofen.stub.updateFile    name of the offered file (default elnofen.apk)
 *   elnofen.stub.updateDir     folder whose files are served at /update/<name>
 */
package elnofen.stub.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class UpdateNotices implements HttpHandler {

    static final String PATH = "/update/";
    static final String NOTICE = "noticeupdate.xml";

    private final int channel;
    private final int version;
    private final String fileName;
    private final File dir;

    /** version 0 offers no update; dir may be null when no file is served. */
    public UpdateNotices(int channel, int version, String fileName, File dir) {
        this.channel = channel;
        this.version = version;
        this.fileName = fileName;
        this.dir = dir;
    }

    public static UpdateNotices fromSystemProperties() {
        String dir = System.getProperty("elnofen.stub.updateDir");
        return new UpdateNotices(Integer.getInteger("elnofen.channel", 1).intValue(),
                Integer.getInteger("elnofen.stub.updateVersion", 0).intValue(),
                System.getProperty("elnofen.stub.updateFile", "elnofen.apk"),
                dir == null ? null : new File(dir));
    }

    /** The notice, naming its file under host (the host the client asked). */
    String notice(String host) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (version <= 0) {
            return xml.append("<updatenotice isNotice=\"0\"/>\n").toString();
        }
        xml.append("<updatenotice isNotice=\"0\">\n");
        xml.append("  <request_update updatechannel=\"").append(channel)
                .append("\" isUpdate=\"1\" version=\"").append(version).append("\">\n");
        xml.append("    <content>新版本 ").append(version).append("</content>\n");
        xml.append("    <updateversion>http://").append(host).append(PATH).append(fileName)
                .append("</updateversion>\n");
        xml.append("  </request_update>\n</updatenotice>\n");
        return xml.toString();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(PATH.length());
            if (NOTICE.equals(name)) {
                ServiceStandIns.reply(exchange, 200, "text/xml; charset=UTF-8",
                        notice(exchange.getRequestHeaders().getFirst("Host")).getBytes("UTF-8"));
                return;
            }
            File file = dir == null || name.length() == 0 || name.contains("/") ? null
                    : new File(dir, name);
            if (file == null || !file.isFile()) {
                ServiceStandIns.reply(exchange, 404, "text/plain; charset=UTF-8", new byte[0]);
                return;
            }
            ServiceStandIns.reply(exchange, 200, name.endsWith(".apk")
                    ? "application/vnd.android.package-archive" : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        } finally {
            exchange.close();
        }
    }
}
