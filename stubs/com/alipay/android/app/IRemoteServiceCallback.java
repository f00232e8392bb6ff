// Stand-in for the callback the Alipay secure-pay plugin (see IAlixPay) is handed while it pays:
// through it the plugin asks the game to open the plugin's own screen. Only what the game's
// implementation (elnofen.pay.PayServiceCallback) needs; nothing here reports a payment.
package com.alipay.android.app;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

	/** Asks the caller to start the activity className of packageName with these extras. */
	void startActivity(String packageName, String className, int callingPid, Bundle extras)
			throws RemoteException;

	abstract class Stub extends Binder implements IRemoteServiceCallback {
		static final String DESCRIPTOR = "com.alipay.android.app.IRemoteServiceCallback";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
