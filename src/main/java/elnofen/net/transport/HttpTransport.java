/*
 * Carries each packet in its own HTTP POST. send connects to the address set by setServer and
 * writes a four-byte length and the payload. readResponse then passes the length-prefixed reply to
 * receive, which hands it to NetClient's readPacket. close2 runs after every send. With loginType
 * 1 the request goes through a fixed gateway that names the real host in X-Online-Host; with
 * loginType 2 the URL is used directly.
 */
package elnofen.net.transport;

import elnofen.core.GameConstants;
import elnofen.net.NetClient;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransport extends Transport {

    HttpURLConnection connection = null;

    DataInputStream   input2     = null;

    DataOutputStream  output2    = null;

    String            host       = null;

    int               port       = 0;

    /**
     * Connect timeout in milliseconds, applied in open.
     */
    int               timeout    = 20000;

    /**
     * Disconnects first and then closes the streams; because each field is nulled, a second call
     * does nothing.
     */
    public void close2() {

        try {
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }

            if (output2 != null) {
                output2.close();
                output2 = null;
            }

            if (input2 != null) {
                input2.close();
                input2 = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false if opening fails. port2 is not used, so the port must already be in urlStr.
     */
    public boolean open(String urlStr, int port2) {

        boolean flag = true;

        try {

            URL url = null;

            String onlineHost = null;

            if (GameConstants.loginType == 1) {

                // route through the gateway proxy, passing the real host in a header
                int index = urlStr.indexOf("/", 7);

                if (index < 0) {
                    urlStr = urlStr + "/";
                    index = urlStr.length() - 1;
                }

                String host = urlStr.substring(7, index);

                String path = urlStr.substring(index + 1, urlStr.length());

                url = new URL("http://10.0.0.172:80/" + path);

                onlineHost = host;

            } else if (GameConstants.loginType == 2) {

                url = new URL(urlStr);

            }

            // With any other loginType, url stays null, so this call throws and open returns
            // false.
            connection = (HttpURLConnection) url.openConnection();

            if (connection != null) {

                if (onlineHost != null) {

                    connection.setRequestProperty("X-Online-Host", onlineHost);

                    // The later Accept call replaces this value, since setRequestProperty
                    // overwrites an existing header.
                    connection.setRequestProperty("Accept", "*/*");

                }

                connection.setRequestMethod("POST");

                connection
                    .setRequestProperty(
                        "Accept",
                        "text/javascript, text/ecmascript, application/x-javascript, */*, text/x-vcard, text/x-vcalendar, image/gif, image/vnd.wap.wbmp,textnd.wap.wml,applicationnd.wap.xhtml+xml,textml,text/css,text/vnd.wap.wml,application/vnd.wap.xhtml+xml,text/html,text/css");

                connection.setRequestProperty("Connection", "Keep-Alive");

                connection.setRequestProperty("Cache-Control", "no-cache");

                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                connection.setDoInput(true);

                connection.setDoOutput(true);

                connection.setConnectTimeout(timeout);

                connection.connect();
                output2 = new DataOutputStream(connection.getOutputStream());

            } else {

                flag = false;

            }

        } catch (Exception e) {

            e.printStackTrace();

            flag = false;

        }

        return flag;

    }

    public boolean send(byte[] buffer) {

        boolean flag = false;

        try {

            // Each call opens a new connection built from setServer's host and port, and the
            // finally block closes it.
            if (open("http://" + host + ":" + port, 0)) {

                int len;

                len = buffer.length;

                if (output2 == null)
                    return false;

                // length-prefixed request body
                output2.writeInt(len);

                output2.write(buffer);

                output2.flush();

                // The reply has to be read here, before the finally block runs close2 and
                // disconnects.
                readResponse();

                flag = true;
            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {
            close2();
        }

        return flag;

    }

    /**
     * Only a 200 response is parsed; any other status is ignored and nothing is delivered.
     */
    public void readResponse() {

        try {
            switch (connection.getResponseCode()) {
                case HttpURLConnection.HTTP_OK:
                    // Content-Length is -1 when unknown and 0 when empty, and either value skips
                    // the body. A prefix outside 0..size drops the packet; for size 104 and prefix
                    // 100, 100 bytes go to receive.
                    int size = connection.getContentLength();
                    input2 = new DataInputStream(connection.getInputStream());

                    if (size > 0) {
                        int len = input2.readInt();
                        if (len < 0 || len > size)
                            break;
                        byte data[] = new byte[len];
                        input2.readFully(data, 0, len);
                        receive(data);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setServer(String host, int port) {

        this.host = host;

        this.port = port;

    }

    /**
     * Parses one packet through NetClient's readPacket and returns false if parsing throws.
     */
    public boolean receive(byte[] buffer) throws IOException {
        ByteArrayInputStream in = null;
        DataInputStream dis = null;
        try {
            in = new ByteArrayInputStream(buffer);
            dis = new DataInputStream(in);
            NetClient.getInstance().readPacket(dis);
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        } finally {
            if (in != null)
                in.close();
            if (dis != null)
                dis.close();
        }

        return true;
    }

    /**
     * Writes the bytes without a length prefix and reads any reply. If open fails, output2 stays
     * null, the write throws and false is returned.
     */
    public boolean sendQuietly(byte[] buffer) {

        try {
            String url = "http://" + host + ":" + port;

            open(url, 0);

            output2.write(buffer);

            output2.flush();

            readResponse();

        } catch (Exception e) {

            e.printStackTrace();

            return false;

        } finally {

            close2();
        }

        return true;

    }

}
