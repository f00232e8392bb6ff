/*
 * A WebView client for AlipayActivity that opens each followed link in the same view.
 */
package elnofen.Alipay;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AlipayWebViewClient extends WebViewClient {

	final AlipayActivity activity;

	AlipayWebViewClient(AlipayActivity activity) {
		this.activity = activity;
	}

	// Keeps every navigation inside this WebView
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// Returning true marks the load as handled here, so no other app is asked to open the
		// link.
		return true;
	}
}
