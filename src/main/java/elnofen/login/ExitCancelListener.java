/*
 * Cancelling the dialog that MenuScreen shows after its battery check finishes the main activity
 * and then ends the whole process, so cancelling never returns to the menu.
 */
package elnofen.login;

import android.content.DialogInterface;

import elnofen.main.resources.NetGameActivity;

class ExitCancelListener implements DialogInterface.OnCancelListener {
final MenuScreen outer;
ExitCancelListener(MenuScreen menuScreen){
    outer = menuScreen;     
}
    @Override
    public void onCancel(DialogInterface arg0) {
       NetGameActivity.instance.finish();
        System.exit(0);

    }

}
