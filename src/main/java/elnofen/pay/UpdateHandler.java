/*
 * Main-thread receiver for the update check. Code 2, posted by ApkInfoRunnable with an archive
 * path in obj, closes the checker's progress dialog and shows the update prompt for that path;
 * other codes are ignored.
 */
package elnofen.pay;

import android.os.Handler;
import android.os.Message;

/**
 * 安全支付检测
 */
class UpdateHandler extends Handler {

    final UpdateChecker checker;

    UpdateHandler(UpdateChecker checker) {

        this.checker = checker;

    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 2: {
                    // 通知更新
                    checker.dismissDialog();
                    String path = (String) msg.obj;
                    checker.showUpdateDialog(checker.context, path);
                    break;
                }
                default:
                    break;
            }
            // Errors while showing the dialog are only logged, so a bad message does not stop the
            // looper.
            super.handleMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
