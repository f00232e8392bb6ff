/*
 * Shows the guild-creation requirements as a prompt on the shared AlertButtonPanel, then either
 * dismisses it or hands over to CreateGuildPanel. The singleton copies the alert panel's geometry
 * when it is built. open() lays out the server-provided rule text, draw() renders only while the
 * static active flag is set, and onTouch() acts on the alert panel's button result. close()
 * releases the alert panel and discards the singleton, so the next getInstance() builds a fresh
 * one with current geometry and a new TextLayout.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.data2.ServerRequests;
import elnofen.text.TextLayout;
import elnofen.io.DrawHelper;

public class GuildCreatePanel {

	static GuildCreatePanel instance = null;

	int startX = 0;
	int startY = 0;
	int contentX = 0;
	int contentY = 0;

	TextLayout rulesForm = null;

	public static boolean active = false;

	public GuildCreatePanel() {
		try {
			// update() runs first so that the x, y, width and height copied below reflect the
			// current layout.
			AlertButtonPanel.getInstance().update();

			startX = AlertButtonPanel.getInstance().x;
			startY = AlertButtonPanel.getInstance().y;
			contentX = AlertButtonPanel.getInstance().width;
			contentY = AlertButtonPanel.getInstance().height;

			rulesForm = null;
			rulesForm = new TextLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static GuildCreatePanel getInstance() {
		if (instance == null) {
			instance = new GuildCreatePanel();
		}
		return instance;
	}

	public void draw(Canvas g, Paint p) {
		try {
			if (active) {
				AlertButtonPanel.getInstance().draw(g, p);
				p.setTextSize(25);
				DrawHelper.getInstance().drawShadowText("创建帮派条件", g, p,
						(int) (GameConstants.screenWidth - p.measureText("创建帮派条件")) / 2,
						contentY + 33, 0xffffffff, 0xff000000);

				if (rulesForm != null)
					rulesForm.draw(g, p, contentX + 10, contentY + 75, 255);
				p.setTextSize(20);
				DrawHelper.getInstance().drawShadowText("下一步", g, p,
						(int) (GameConstants.screenWidth - p.measureText("下一步")) / 2,
						contentY + startY - 23, 0xffffffff, 0xff000000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent e) {
		try {
			if (active) {
				int ret = AlertButtonPanel.getInstance().handleTouch(e);
				// -1 means no button was hit and the prompt stays open; 0 only dismisses; any
				// other value also makes CreateGuildPanel visible.
				if (ret == -1) {
					return;
				} else if (ret == 0) {
					active = false;

				} else {
					active = false;
					CreateGuildPanel.visible = true;
				}
				close();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	public void open() {
		try {
			active = true;
			// rulesForm exists only on an instance that has not been closed, so call open() on the
			// object returned by getInstance().
			rulesForm.layoutText(0, false,
					ServerRequests.getInstance().note, startX - 10, startY);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void close() {
		try {
			AlertButtonPanel.getInstance().release();
			if (rulesForm != null) {
				rulesForm = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
