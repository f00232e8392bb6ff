/*
 * Runs one payment request on a worker thread and reports the outcome through a Handler. run waits
 * until the owner has a service, then registers the callback and pays with the stored info.
 * Afterwards it clears busy, unregisters, unbinds and posts the result with the given what code.
 * On any exception it still clears busy, attempts each cleanup separately, and posts
 * exception.toString(), so the handler gets a message on both paths.
 */
package elnofen.pay;

import android.os.Handler;
import android.os.Message;

class ItemPanel implements Runnable {
	final SecurePayer owner;
    // PayInfo
    final String payInfo;
    final int messageWhat;
    final Handler replyHandler;
    
    ItemPanel(SecurePayer securePayer, String s1, int i, Handler handler) {
        owner = securePayer;
        payInfo = s1;
        messageWhat = i;
        replyHandler = handler;
    }

    @Override
    public void run() {
        try {
            synchronized (owner.lock) {
                // wait can return on notify, interrupt or a spurious wakeup, so the loop rechecks
                // service; an interrupt lands in the catch below.
                while (owner.service == null)
                    owner.lock.wait();
            }
            owner.service.registerCallback(owner.callback);
            String s1 = owner.service.Pay(payInfo);
            PayUtils.log(SecurePayer.tag, "After Pay: " + s1);
            owner.busy = false;
            owner.service.unregisterCallback(owner.callback);
            owner.activity.unbindService(owner.connection);
            Message message = new Message();
            message.what = messageWhat;
            message.obj = s1;
            replyHandler.sendMessage(message);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            owner.busy = false;
            try {
                owner.service.unregisterCallback(owner.callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                owner.activity.unbindService(owner.connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message message1 = new Message();
            message1.what = messageWhat;
            message1.obj = exception.toString();
            replyHandler.sendMessage(message1);
        }
    }
}
