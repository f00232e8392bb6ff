package elnofen.pay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;

import elnofen.main.resources.NetGameActivity;
import elnofen.main.resources.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Checks for the secure-pay plugin, the app that serves the IAlixPay service. When none is
 * installed, the plugin apk shipped in assets (PluginConfig) is copied out, its update service is
 * asked for a newer build (ApkInfoRunnable), and UpdateHandler then offers to install it.
 */
class UpdateChecker {
	final NetGameActivity context;
	final Handler handler = new UpdateHandler(this);
	ProgressDialog progressDialog = null;

	UpdateChecker(NetGameActivity context) {
		this.context = context;
	}

	/**
	 * True when some installed app answers the IAlixPay action. Otherwise starts the install
	 * prompt and answers false.
	 */
	boolean isAvailable() {
		if (!context.getPackageManager()
				.queryIntentServices(new Intent(IAlixPay.class.getName()), 0).isEmpty()) {
			return true;
		}
		String path = context.getCacheDir().getAbsolutePath() + "/"
				+ PluginConfig.PLUGIN_APK_NAME;
		try {
			copy(context.getAssets().open(PluginConfig.PLUGIN_APK_NAME), path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		progressDialog = PayUtils.showProgressDialog(context, null, "正在检测安全支付服务版本",
				false, true);
		new Thread(new ApkInfoRunnable(this, path)).start();
		return false;
	}

	static PackageInfo getPackageInfo(Context context, String archivePath) {
		return context.getPackageManager().getPackageArchiveInfo(archivePath,
				PackageManager.GET_ACTIVITIES);
	}

	/**
	 * Asks the plugin's update service (AlipayConfig.ALIPAY_URL) whether a build newer than
	 * plugin exists; answers its download URL, or null.
	 */
	String findApkPath(PackageInfo plugin) {
		try {
			JSONObject data = new JSONObject();
			data.put(PayConstants.platformKey, "android");
			data.put(PayConstants.versionKey, plugin == null ? "" : plugin.versionName);
			JSONObject request = new JSONObject();
			request.put(PayConstants.actionKey, PayConstants.updateAction);
			request.put(PayConstants.dataKey, data);
			String reply = new HttpRequester(context).post(request.toString(),
					AlipayConfig.ALIPAY_URL);
			if (reply == null) {
				return null;
			}
			String url = new JSONObject(reply).optString(PayConstants.urlKey);
			return url.length() > 0 ? url : null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Downloads url over the file at path. */
	void saveApk(Context context, String url, String path) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(HttpRequester.TIMEOUT);
			connection.setReadTimeout(HttpRequester.TIMEOUT);
			copy(connection.getInputStream(), path);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	void dismissDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/** Offers to install the plugin apk at path. */
	void showUpdateDialog(Context context, String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.infoicon);
		builder.setTitle("提示");
		builder.setMessage(R.string.confirm_install_hint);
		builder.setPositiveButton(R.string.confirm_install,
				new ApkInstallClickListener(this, path, context));
		builder.setNegativeButton(R.string.Cancel, new NoOpClickListener(this));
		builder.show();
	}

	private static void copy(InputStream in, String path) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
