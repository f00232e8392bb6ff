package elnofen.pay;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import elnofen.io.ApnManager;
import elnofen.main.resources.NetGameActivity;

/**
 * Posts a form body to the pay gateway (or the secure-pay plugin's update service) and returns the
 * reply body, or null when there is no network, the request fails or the reply is not 200.
 */
class HttpRequester {
	static final int TIMEOUT = 30000;

	final NetGameActivity activity;

	HttpRequester(NetGameActivity activity) {
		this.activity = activity;
	}

	String post(String body, String url) {
		if (!new ApnManager().hasNetwork(activity)) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection)
						.setHostnameVerifier(new AcceptAllHostnameVerifier(this));
			}
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + PayManagerDouble.charset);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes(PayManagerDouble.charset));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return PayUtils.readStream(connection.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
