/*
 * Builds a signed payment URL from the order fields in an intent and opens it in AlipayActivity.
 * The constructor stores the signed URL in the static url field and launch reads that field, so a
 * launcher must be constructed before launch is called; otherwise the bare endpoint is opened.
 */
package elnofen.Alipay;

import android.content.Intent;

import elnofen.core.DebugLog;
import elnofen.main.resources.NetGameActivity;
import elnofen.pay.HashUtils;

public class AlipayLauncher {
    public static final String SIGN_KEY = "&md5Key=YOUR_MD5_KEY";

	static String url = "http://203.0.113.10:8080/paycenter/lxAliPayTrade";

	/**
	 * Computed once when the class loads, so it stays the bare endpoint after the constructor
	 * overwrites url.
	 */
	static String baseUrl = url + "?";

	public AlipayLauncher(Intent intent) {
		url = buildUrl(intent);
	}

	// Builds the payment URL with its parameters and an MD5 signature over them
	public String buildUrl(Intent intent) {
		StringBuffer md5 = new StringBuffer();
		md5.append("depositType="+intent.getStringExtra("depositType"));
		md5.append("&rinf="+intent.getStringExtra("rinf"));
		md5.append("&userName="+intent.getStringExtra("userName"));
		md5.append("&roleId="+intent.getStringExtra("roleId"));
		md5.append("&totalFee="+intent.getStringExtra("totalFee"));
		md5.append("&gameServerId="+intent.getStringExtra("gameServerId"));
		md5.append("&loginServerId="+intent.getStringExtra("loginServerId"));
		DebugLog.logMessage("md5="+md5.toString());
		// The hash argument is evaluated before append runs, so it covers only the parameter
		// string plus SIGN_KEY, and the key never enters the URL; a missing extra is concatenated
		// as the text null.
		StringBuffer sign = md5.append("&verifystr="+HashUtils.md5(md5.toString()+SIGN_KEY));
   
		return (baseUrl+sign.toString());
	}

	public void launch() {
        String	url = AlipayLauncher.url;
		Intent alipayment = new Intent(NetGameActivity.instance, AlipayActivity.class);
		alipayment.putExtra("url", url);
		NetGameActivity.instance.startActivity(alipayment);
	}
}
