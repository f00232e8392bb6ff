/*
 * Negative-button handler of MenuScreen's exit prompt for appState 2 or 6: it opens a web page in
 * a viewing activity, choosing between two addresses by whether appState is 2, then releases the
 * activity's resources, stops sound and ends the process.
 */
package elnofen.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import elnofen.a.AppState;
import elnofen.device.SoundManager;
import elnofen.main.resources.NetGameActivity;

class MoreGamesListener implements DialogInterface.OnClickListener {
    final MenuScreen outer;
    
    MoreGamesListener(MenuScreen menuScreen){
        this.outer= menuScreen; 
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(AppState.appState == 2 ? "http://sq.d.cn/bbs/topic/list_all_8939.html?djca=2"
                                                                        : "http://M.FEILIU.COM");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        NetGameActivity.instance.startActivity(intent);
        NetGameActivity.instance.releaseResources();
        SoundManager.getInstance().stopSound(-1);
        System.exit(0);
        dialog.dismiss();
    }

}
