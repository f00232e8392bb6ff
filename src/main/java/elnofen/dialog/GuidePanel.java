/*
 * Shows one-at-a-time help hints from a fixed table of six messages, each with a small animated
 * picture, inside a centred alert box. A single shared panel is reached through getInstance.
 * showHint fills the wrapped text and image, draw renders them each frame, and onTouch closes the
 * hint and moves the tutorial counter in RoleSession forward, chaining straight into hints 1 and
 * 2. release drops the box, the image and the shared instance.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.battle.state.GameScene;
import elnofen.guide.GuideOverlay;
import elnofen.data2.RoleSession;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class GuidePanel {
	static GuidePanel instance = null;
	/**
	 * Static, so it is shared by every panel. showHint sets it, and onTouch and release clear it.
	 */
	public static boolean visible = false;
	int stepCount ;
	/**
	 * Picture frame passed to drawBitmapRegion. draw cycles it 1, 0, 2, 1, 0, 2 and so on.
	 */
	int frame = 0;
	int panelX = 0;
	int panelY = 0;
	int panelWidth = 0;
	int panelHeight = 0;
	Bitmap teachImage = null;
	AlertBox box = null;
	int tick = 0;
	final String[] hints = {
			"此图标为方向移动键,按下按键玩家即可移动!",
			"此图标为地图传送点,当玩家走进传送点就会传送到想去的地图!",
			"功能NPC头上的标示为任务标识,黄色的问号有可交任务,黄色的叹号为有可接任务!",
			"此图标为战斗攻击键,可以进行对敌人的战斗攻击!",
			"如果您的血法不足,您可以在城内打坐来快速恢复!",
			"副本场景需要把场景内所有怪物杀死后下一个传送门才能开启."};
	String[] lines = null;
	int lineCount = 0;
	public GuidePanel() {
		try {
			if (box != null) {
				box.recycle();
				box = null;
			}
			box = new AlertBox();
			box.layoutCentered(400, 130, true);
			// Copies the box's centred position and size, so that draw places the title and text
			// relative to the box.
			panelX = box.offsetX;
			panelY = box.offsetY;
			panelWidth = box.width;
			panelHeight = box.height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static GuidePanel getInstance() {
		if (instance == null){
			instance = new GuidePanel();
		}
		return instance;
	}
	public void showHint(int index) {
		try {
			if (hints != null) {
				stepCount = hints.length;
			}
			// Returns without showing anything for a negative index.
			if (index < 0 || index > stepCount) {
				return ;
			}
			if (teachImage != null) {
				teachImage = null;
			}
			Paint paint = new Paint();
			paint.setTextSize(19);
			lines = DrawHelper.getInstance().wrapText(hints[index], 320, paint);
			// Hint 5 reuses picture 1, and every other hint loads the picture named by its own
			// index.
			teachImage = DrawHelper.loadImage("teach/" + (index == 5 ? 1 : index) + ".png");
			lineCount = lines.length;
			frame = 2;
			if (index != 5) {
				// Parses the player's name as an integer and sends it with the hint index. Hint 5
				// is shown without sending this flag.
				RoleSession.getInstance().sendIndexedFlag(Integer.parseInt(GameScene.getInstance().player.name), (byte) index);
			}
			visible = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void draw(Canvas canvas, Paint paint) {
		try {
			if (visible) {
				if (box != null){
					box.draw(canvas, paint);
				}
				paint.setTextSize(24);
				DrawHelper.getInstance().drawShadowText("游戏小帮助", canvas, paint, (int) (GameConstants.screenWidth - paint
						.measureText("游戏小帮助")) / 2, panelY + 33, Color.WHITE, Color.BLACK);
				int x = panelX + 5;
				int y = panelY + 50;
				// tick counts 0, 1, 2, so the frame steps back only on every third draw call.
				if (tick++ > 1) {
					tick = 0;
					// Counts 2 down to 0, and wraps to 2 on the step after 0.
					if (frame-- <= 0) {
						frame = 2;
					}
				}
				if (teachImage != null) {
					DrawHelper.getInstance().drawBitmapRegion(canvas, paint, teachImage, x, y, 70, 70,
							frame,0);
				}
				for (int i = 0; i < lineCount; i++) {
					paint.setTextSize(19);
					DrawHelper.getInstance().drawShadowText(lines[i], canvas, paint, x + 70, y + 20 + (i * 21), Color.WHITE, Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onTouch(MotionEvent e) {
		try {
			if (visible) {
				if (box != null) {
					// A hit on the close area or any finger release dismisses the hint.
					if (box.isCloseHit(e) || e.getAction() == MotionEvent.ACTION_UP) {
						visible = false;
						// Counters 0 and 1 immediately open hints 1 and 2, so the first three
						// hints run back to back. Counter 5 stays at 5. Any other value is
						// increased by one and reported to the server.
						if (RoleSession.teachIndex == 0) {
							RoleSession.teachIndex = 1;
							showHint(1);
						} else if (RoleSession.teachIndex == 1) {
							RoleSession.teachIndex = 2;
							showHint(2);
						} else if (RoleSession.teachIndex == 5) {
							RoleSession.teachIndex = 5;
						} else {
							RoleSession.teachIndex++;
							RoleSession.getInstance().sendIndexedFlag(Integer.parseInt(GameScene.getInstance().player.name), (byte) RoleSession.teachIndex);
						}
						// When the counter reaches 3, the guide overlay is told to start its event
						// 0.
						if (RoleSession.teachIndex == 3) {
							GuideOverlay.onEvent(0);
						}
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	public void release(){
		try {
			// The next game screen makes a new panel: no hint is shown until it asks for one.
			visible = false;
			if (box != null) {
				box.recycle();
				box = null;
			}
			if (teachImage != null) {
				teachImage = null;
			}
			if (instance != null) {
				instance = null;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
