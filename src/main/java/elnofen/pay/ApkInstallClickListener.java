/*
 * Dialog button action that runs chmod on the archive path and then opens it as a file URI with
 * the package-archive MIME type, which sends the intent to the system installer.
 */
package elnofen.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ApkInstallClickListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;
    final String path;
    final Context ctx;

    ApkInstallClickListener(UpdateChecker checker, String path, Context ctx) {
        this.checker = checker;
        this.path = path;
        this.ctx = ctx;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // 提升读写权限
        PayUtils.chmod("777", path);

        Intent i = new Intent(Intent.ACTION_VIEW);
        // Starting an activity from a plain Context needs NEW_TASK, otherwise startActivity
        // throws.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file scheme plus this MIME type is what routes the view intent to the installer.
        i.setDataAndType(Uri.parse("file://" + path),
                "application/vnd.android.package-archive");
        ctx.startActivity(i);
    }

}
