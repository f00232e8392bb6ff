package elnofen.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public class SecurePayer {
	static String tag = "MobileSecurePayer";
	Integer lock = 0;
	IAlixPay service = null;// 服务
	boolean busy = false;
	Activity activity = null;
	public ServiceConnection connection = new SecurePayConnection(this);
	public IRemoteServiceCallback callback = new PayServiceCallback(this);

	/**
	 * 开始支付
	 * 
	 * @param info
	 * @param handler
	 * @param myWhat
	 * @param act
	 * @return 已在支付中时返回false
	 */
	public boolean pay(String info, Handler handler, int myWhat,
			Activity act) {
		boolean bRet = false;

		if (busy)
			bRet = false;
		else {
			bRet = true;
			busy = true;
			activity = act;
			if (service == null) {
				// Since Android 5.0 a service is bound only by an explicit intent: the plugin's
				// package, the one UpdateChecker found answering the action.
				Intent intent = new Intent(IAlixPay.class.getName());
				intent.setPackage(activity.getPackageManager().queryIntentServices(intent, 0)
						.get(0).serviceInfo.packageName);
				activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
			}

			Thread payThread = new Thread(new ItemPanel(this, info, myWhat,
					handler));
			payThread.start();
		}
		return bRet;
	}

}
