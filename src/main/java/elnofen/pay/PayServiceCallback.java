package elnofen.pay;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * Registered with the secure-pay service while it pays (ItemPanel): the service asks through it
 * for its own screen, which is started over the paying activity.
 */
class PayServiceCallback extends IRemoteServiceCallback.Stub {
	final SecurePayer payer;

	PayServiceCallback(SecurePayer payer) {
		this.payer = payer;
	}

	@Override
	public void startActivity(String packageName, String className, int callingPid, Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.setClassName(packageName, className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		payer.activity.startActivity(intent);
	}
}
