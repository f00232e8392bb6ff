// Stand-in for the service interface of the Alipay secure-pay plugin, a separate app that the game
// binds to over Binder (action "com.alipay.android.app.IAlixPay"). No registry serves it and a
// billing service is not rebuilt: only the members the game calls. Nothing here implements the
// service, so no payment is ever reported. asInterface only hands back a service object living in
// this process (Stub); a binder of another process gives null, as the plugin's wire protocol is
// not rebuilt.
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

	/** Pays the order described by orderInfo; answers the plugin's result string. */
	String Pay(String orderInfo) throws RemoteException;

	void registerCallback(IRemoteServiceCallback callback) throws RemoteException;

	void unregisterCallback(IRemoteServiceCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IAlixPay {
		static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAlixPay asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof IAlixPay ? (IAlixPay) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
