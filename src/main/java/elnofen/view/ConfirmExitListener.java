/*
 * Positive-button handler for that dialog: it dismisses the dialog, sends status request 1, hands
 * a new MenuScreen to the activity, pauses the battle scene, resets the network client and sets
 * loginType to 2. Setting isSavingEnabled makes GameView draw its overlay and ignore touches until
 * setScene clears the flag.
 */
package elnofen.view;

import android.content.DialogInterface;

import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.data2.RoleSession;
import elnofen.login.MenuScreen;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;

/* 确认退出 */
class ConfirmExitListener implements DialogInterface.OnClickListener {
	final GameView owner;

	ConfirmExitListener(GameView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		RoleSession.getInstance().sendStatusRequest((byte) 1);
		GameConstants.isSavingEnabled = true;
		GameConstants.NO_INDEX = -1;
		NetGameActivity.instance.dispatchPacket(new MenuScreen());
		// 战斗
		GameScene.getInstance().paused = true;
		NetClient.getInstance().reset();
		GameConstants.loginType = 2;
	}
}
