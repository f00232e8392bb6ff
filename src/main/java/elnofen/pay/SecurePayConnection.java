/*
 * Binder callback for the payment service: on connect it stores the service interface on the payer
 * and wakes threads waiting on the payer's lock; on disconnect it clears that field.
 */
package elnofen.pay;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

class SecurePayConnection implements ServiceConnection {

    final SecurePayer payer;

    SecurePayConnection(SecurePayer payer) {

        this.payer = payer;

    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {

        // Setting service and notifying under the same lock lets a waiting thread see the new
        // value when it wakes.
        synchronized (payer.lock) {

            payer.service = IAlixPay.Stub.asInterface(service);

            payer.lock.notifyAll();

        }

    }

    @Override
    public void onServiceDisconnected(ComponentName className) {

        payer.service = null;

    }

}
