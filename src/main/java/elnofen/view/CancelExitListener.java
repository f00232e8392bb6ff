/*
 * Negative-button handler for GameView's exit dialog; it only dismisses the dialog.
 */
package elnofen.view;

import android.content.DialogInterface;

/* 取消退出 */
class CancelExitListener implements DialogInterface.OnClickListener {
	final GameView owner;

	CancelExitListener(GameView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
