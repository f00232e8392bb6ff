/*
 * Hostname verifier tied to an HttpRequester; verify hands each host and session to the platform's
 * default HttpsURLConnection verifier and returns its verdict.
 */
package elnofen.pay;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
	final HttpRequester owner;
	AcceptAllHostnameVerifier(HttpRequester httprequester) {
        owner = httprequester;
    }
 
    @Override
    public boolean verify(String s, SSLSession sslsession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslsession);
    }
}
