/*
 * Background task that reads package info for the archive at path, passes it to the checker's
 * findApkPath, and calls saveApk with both paths when a non-null path comes back.
 */
package elnofen.pay;

import android.content.pm.PackageInfo;
import android.os.Message;

class ApkInfoRunnable implements Runnable {
    final UpdateChecker checker;
    final String path;

    ApkInfoRunnable(UpdateChecker checker, String path) {
        this.checker = checker;
        this.path = path;
    }

    @Override
    public void run() {
        PackageInfo pinfo = UpdateChecker.getPackageInfo(checker.context, path);
        String newpath = checker.findApkPath(pinfo);
        if (newpath != null) {
            checker.saveApk(checker.context, newpath, path);
        }

        // Message code 2 with the archive path is sent whether or not a path was found;
        // UpdateHandler turns it into the update prompt.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = path;
        checker.handler.sendMessage(msg);
    }
}
