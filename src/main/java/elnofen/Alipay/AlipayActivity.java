/*
 * Shows a payment page in a WebView, loading the URL passed in the "url" intent extra. onCreate
 * records the running instance in a static field, inflates the layout, wires the back button and
 * then loads the page; the hardware back key steps through the WebView history before it closes
 * the activity.
 */
package elnofen.Alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import elnofen.main.resources.R;

public class AlipayActivity extends Activity implements View.OnClickListener {
	private WebView webView;
	private String url;
	private Button backButton;
	/**
	 * Set in each onCreate, so it holds the most recently created activity; onClick finishes
	 * through it.
	 */
	static AlipayActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		setContentView(R.layout.alipay_webview);
		backButton = (Button) this.findViewById(R.id.back_game);
		backButton.setOnClickListener(this);
		// Must follow setContentView, since the WebView is looked up in that layout.
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) this.findViewById(R.id.web_view_alipay);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebViewClient(new AlipayWebViewClient(this));
		webView.loadUrl(url);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			// Returning true consumes the back key in both branches; every other key returns
			// false.
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
	        AlipayActivity.instance.finish();
		}
	}
}
