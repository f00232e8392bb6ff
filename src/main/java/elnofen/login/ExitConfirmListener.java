/*
 * Positive-button handler for that same MenuScreen battery-check dialog: it finishes the main
 * activity, and System.exit(0) then terminates the process.
 */
package elnofen.login;

import android.content.DialogInterface;

import elnofen.main.resources.NetGameActivity;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MenuScreen outer;
    ExitConfirmListener(MenuScreen menuScreen){
        outer = menuScreen;     
    }
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        NetGameActivity.instance.finish();
        System.exit(0);
    }

}
