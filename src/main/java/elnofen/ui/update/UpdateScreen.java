/*
 * Update prompt scene. draw recomputes the button hit rectangles on each frame, and handleTouch
 * reads them: ACTION_DOWN records which button was hit and ACTION_UP acts on it. Confirm sets
 * downloading, which makes draw show a progress bar sized by UpdateManager.getProgress(barWidth)
 * and makes handleTouch ignore all input. onExit and release do nothing.
 */
package elnofen.ui.update;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.update.UpdateManager;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;
import elnofen.view.Scene;

/**
 * Update prompt. Confirm starts the download through resume() and cancel exits. UpdateManager
 * state 3 (the download failed, UpdateTask.abort) replaces everything with a failure message and
 * an exit button.
 */
public class UpdateScreen implements Scene {
	/**
	 * Index into messages for the normal branch of draw. Only 0 and 1 are assigned here, and index
	 * 2 is drawn directly in the failure branch.
	 */
	byte state = 0;
	/**
	 * Set in onEnter to the screen width minus 60, which leaves 30 px on each side. An 800 px
	 * screen gives a 740 px bar starting at x 30.
	 */
	int barWidth = 0;
	String[] messages = { "当前有新版本,请下载更新!", "正在更新游戏数据,请稍后...",
			"更新失败,请稍后重试(点确定退出)...", };
	String text = "";
	boolean downloading = false;
	/**
	 * -1 means no button is selected, 0 means confirm and 1 means cancel.
	 */
	int selectedButton = 0;
	Rect[] buttonRects = null;
	int buttonY = 0;
	Rect confirmArea = null;
	/**
	 * Process scene entry initialization
	 * 处理场景进入初始化
	 */
	@Override
	public void onEnter() {
		try {
			GameConstants.setCurrentState((byte) 3);
			// Fresh rectangles are created on each entry. They stay empty, and so match no touch,
			// until draw sets them.
			buttonRects = null;
			buttonRects = new Rect[2];
			for (int i = 0; i < 2; i++) {
				buttonRects[i] = new Rect();
			}
			state = 0;
			downloading = false;
			selectedButton = -1;
			barWidth = GameConstants.screenWidth - 60;
			confirmArea = new Rect();
			buttonY = GameConstants.screenHeight - 160;
		} catch (Exception e) {
			e.printStackTrace();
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
			p.setColor(0xffffffff);
			p.setTextSize(30);
			if (UpdateManager.getInstance().state == 3) {
				// Clears downloading so that handleTouch accepts touches again. Without this, the
				// exit button would not respond after a failure during the download.
				downloading = false;
				g.drawText(messages[2], (GameConstants.screenWidth - p
						.measureText(messages[2])) / 2,
						GameConstants.screenHeight / 2 - 48, p);
				int confirmX = (int) (GameConstants.screenWidth - p.measureText("确定")) / 2;
				int confirmY = GameConstants.screenHeight - 200;
				DrawHelper.getInstance().drawShadowText("确定", g, p, confirmX, confirmY,
						0xffffff00, 0xff000000);
				if (confirmArea != null) {
					// This hit box is 130 by 80 px, smaller than the one StartupScreen uses.
					confirmArea.set(confirmX - 20, confirmY - 20
							, confirmX + 110, confirmY + 60);
				}
				
			} else {
				g.drawText(messages[state], (GameConstants.screenWidth - p
						.measureText(messages[state])) / 2,
						GameConstants.screenHeight / 2 - 48, p);
				if (!downloading) {
					// On an 800 px screen, confirm is drawn at x 170 and cancel at x 560. Their
					// hit boxes span 150 to 270 and 540 to 660, and run from 20 px above to 100 px
					// below buttonY.
					int startX = GameConstants.screenWidth / 2 - 230;
					DrawHelper.getInstance().drawShadowText("确定", g, p, startX, buttonY,
							0xffffff00, 0xff000000);
					if (buttonRects[0] != null) {
						buttonRects[0].set(startX - 20, buttonY - 20,
								startX + 100, buttonY + 100);
					}
					startX = GameConstants.screenWidth / 2 + 160;
					DrawHelper.getInstance().drawShadowText("取消", g, p, startX, buttonY,
							0xffffff00, 0xff000000);
					if (buttonRects[1] != null) {
						buttonRects[1].set(startX - 20, buttonY - 20,
								startX + 100, buttonY + 100);
					}
				} else {
					p.setColor(0xffffff00);
					// The bar fill is drawn before the outline, so the outline stays on top of it.
					DrawHelper.getInstance().fillRoundRect(g, p, (GameConstants.screenWidth - barWidth) / 2,
							GameConstants.screenHeight / 2 - 19, UpdateManager
									.getInstance().getProgress(barWidth), 10,
							4, 4);
					p.setColor(0xffffffff);
					DrawHelper.getInstance().strokeRoundRect(g, p, (GameConstants.screenWidth - barWidth) / 2,
							GameConstants.screenHeight / 2 - 20, barWidth, 12,
							3, 3);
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
		try {
			int type = arg0.getAction();
			// While downloading, every touch is ignored.
			if (!downloading) {
				int x;
				int y;
				switch (type) {
				case MotionEvent.ACTION_UP:
					// A release acts only if the preceding press hit a button. A press that hits
					// nothing leaves selectedButton at -1, so the release does nothing.
					if (selectedButton != -1) {
						switch (selectedButton) {
						case 0:
							// downloading is set before resume so that the next draw shows the
							// progress bar instead of the buttons.
							downloading = true;
							state = 1;
							UpdateManager.getInstance().resume();
							break;
						case 1:
							// release
							NetGameActivity.instance.releaseResources();
							System.exit(0);
							break;
						}
					}
					break;
				case MotionEvent.ACTION_DOWN:
					x = (int) arg0.getX();
					y = (int) arg0.getY();
					// no button is selected unless this touch hits one
					selectedButton = -1;
					// In the failure state only the exit button is live, and any hit on it ends
					// the process straight away on the press.
					if (UpdateManager.getInstance().state == 3) {
						if (confirmArea != null) {
							if (confirmArea.contains(x, y)) {
								NetGameActivity.instance.releaseResources();
								System.exit(0);
							}
						}
					} else {
						if (buttonRects != null) {
							// If the two rectangles overlap, the later index wins.
							for (int i = 0; i < 2; i++) {
								if (buttonRects[i].contains(x, y)) {
									selectedButton = i;
								}
							}
						}
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Handle scene exit
	 * 处理场景退出
	 */
	@Override
	public void onExit() {
	}
    
	/**
	 * Handle main logic processing
	 * 处理主要逻辑
	 */
	@Override
	public void release() {
	}
}
