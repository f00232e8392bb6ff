/*
 * Startup status scene that runs the first step of game start and reports problems. On its first
 * release call after entry, it either enters gameManager (appState 13) or starts the UpdateManager
 * update. Later calls in appState 13 switch to MenuScreen once gameManager reports that it is
 * locked. draw picks a message by messageIndex, copying UpdateManager.state into it when that
 * state is 1 or 3, and draws a confirm button whose hit area handleTouch then uses to quit the
 * process. onResult, called through the LoginManager listener registered in onEnter, handles
 * result code 61111.
 */
package elnofen.ui.update;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.a.AppState;
import elnofen.core.GameConstants;
import elnofen.update.UpdateManager;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleListener;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.net.NetClient;
import elnofen.device.SoundManager;
import elnofen.login.MenuScreen;
import elnofen.view.Scene;

public class StartupScreen implements RoleListener, Scene {
	/**
	 * Indexed by messageIndex. Index 0 says the update check is running, 1 that the network is
	 * unreachable, 2 that resources are initialising, and 3 that the server is unreachable.
	 */
	final String[] messages = { "正在检查是否有更新,请稍后...",
			"网络无法连接,请检查您的网络是否通畅(暂不支持CMWAP接入)...", "正在初始化游戏资源,请稍后...",
			"游戏服务器暂时无法连接,请稍后重试...", };
	Rect confirmArea = null;
	int messageIndex = 0;
	/**
	 * Set by onEnter and cleared by the first release call or by onExit, so the startup action
	 * runs once per entry.
	 */
	boolean active = false;

	/**
	 * Process scene entry initialization
	 * 处理场景进入初始化
	 */
	@Override
	public void onEnter() {
		GameConstants.setCurrentState((byte) 1);
		confirmArea = new Rect();
		active = true;
		LoginManager.getInstance().setListener(this);
		messageIndex = 0;
	}

	/**
	 * Named results are ignored by this scene.
	 */
	@Override
	public void onNamedResult(byte task, String strResult) {
	}

	/**
	 * Handle result callbacks
	 * 处理回调结果
	 */
	@Override
	public void onResult(final int result) {
		switch (result) {
		// Only result 61111 is acted on. Any other code passes through the switch with no effect.
		case 61111:
			try {
				if (LoginManager.getInstance().loginMode == 1) {
					// Enable sound and enter the menu
					// 启用音效并进入菜单
					SoundManager.getInstance().setSoundEnabled(1, true);
					NetGameActivity.instance.dispatchPacket(new MenuScreen());
				} else {
					// Reset the network client and cancel the update
					// 重置网络并取消更新
					NetClient.getInstance().reset();
					UpdateManager.getInstance().cancel();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Handle rendering
	 * 处理渲染
	 */
	@Override
	public void draw(Canvas g, Paint p) {
		try {
			p.setColor(0xff000000);
			DrawHelper.getInstance().fillRect(g, p, 0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight);
			p.setTextSize(30);
			// States 1 and 3 are the two error cases. The state value also serves as the message
			// index, so state 3 shows the server-unreachable text along with the confirm button.
			if (UpdateManager.getInstance().state == 1
					|| UpdateManager.getInstance().state == 3) {
				messageIndex = UpdateManager.getInstance().state;
				int confirmX = (int) (GameConstants.screenWidth - p
						.measureText("确定")) / 2;
				int confirmY = GameConstants.screenHeight - 200;
				DrawHelper.getInstance().drawShadowText("确定", g, p, confirmX, confirmY,
						0xffffff00, 0xff000000);
				if (confirmArea != null) {
					// The hit area extends from 30 px above and left of the text origin. For
					// example, confirmX 370 and confirmY 1080 give a rectangle from (340,1050) to
					// (510,1150).
					confirmArea.set(confirmX - 30, confirmY - 30
							, confirmX + 140, confirmY + 70
					);
				}
			}
			// Guards the array access for the -1 value, which this class itself never assigns.
			if (messageIndex != -1) {
				DrawHelper.getInstance().drawShadowText(messages[messageIndex], g, p,
						(int) ((GameConstants.screenWidth - p
								.measureText(messages[messageIndex])) / 2),
						GameConstants.screenHeight / 2 - 48, 0xffffffff, 0xff000000);
			}
			if (messageIndex == 2) {
				int percent = UpdateManager.getInstance()
						.getProgress(0);
				// A percent of 0 hides the line. A percent of 45 renders as "进度:45 %" below the
				// message.
				if (percent != 0) {
					StringBuffer buf = new StringBuffer();
					buf.append("进度:");
					buf.append(percent);
					buf.append(" %");
					DrawHelper.getInstance().drawShadowText(buf.toString(), g, p,
							(int) ((GameConstants.screenWidth - p.measureText(buf
									.toString())) / 2), GameConstants.screenHeight / 2 + 26,
							0xff00ff00, 0xff000000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle touch event
	 * 处理触摸事件
	 */
	@Override
	public void handleTouch(MotionEvent arg0) {
		int x;
		int y;
		int type = arg0.getAction();
		// Touches are handled only in the states where draw shows the confirm button.
		if (UpdateManager.getInstance().state == 1
				|| UpdateManager.getInstance().state == 3) {
			switch (type) {
			case MotionEvent.ACTION_DOWN:
				x = (int) arg0.getX();
				y = (int) arg0.getY();
				if (confirmArea != null) {
					// Until draw has set it, confirmArea is an empty Rect, and an empty Rect
					// contains no point.
					if (confirmArea.contains(x, y)) {
						// exit
						NetGameActivity.instance.releaseResources();
						System.exit(0);
					}
				}
				break;
			}
		}
	}

	/**
	 * Handle scene exit
	 * 处理场景退出
	 */
	@Override
	public void onExit() {
		active = false;
	}
	
	/**
	 * Handle main logic processing
	 * 处理主要逻辑
	 */
	@Override
	public void release() {
		if (active) {
			active = false;
			if (AppState.appState == 13) {
				NetGameActivity.gameManager.onEnter();
			} else {
				UpdateManager.getInstance().startUpdate();
			}
		} else {
			// This check runs on every call after the first one, so the MenuScreen dispatch
			// happens on each call for as long as isLocked returns true.
			if (AppState.appState == 13) {
				if (NetGameActivity.gameManager.isLocked()) {
					NetGameActivity.instance
							.dispatchPacket(new MenuScreen());
				}
			}
		}
	}
}
