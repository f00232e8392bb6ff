/*
 * Yes-button handler of MenuScreen.confirmExit: it releases the activity's resources, calls
 * stopSound(-1) and ends the process with System.exit(0).
 */
package elnofen.login;

import android.content.DialogInterface;

import elnofen.device.SoundManager;
import elnofen.main.resources.NetGameActivity;

class QuitConfirmListener implements DialogInterface.OnClickListener {
	final MenuScreen outer;
    QuitConfirmListener(MenuScreen menuScreen){
        outer = menuScreen;     
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {

        NetGameActivity.instance.releaseResources();
        SoundManager.getInstance().stopSound(-1);
        System.exit(0);
        dialog.dismiss();

    }

}
