/*
 * Drives a centered gathering bar one step per draw call. In the fill phase draw advances progress
 * 3 px per frame until it passes the bar width minus 8, then sends the selected scene object's
 * name through GameData.sendText and hides. In the interrupt phase progress counts frames of the
 * message instead, and the bar hides without sending. setVisible restarts the fill phase from zero
 * and sets the static visible flag.
 */
package elnofen.dialog;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.BitmapCache;
import elnofen.core.GameConstants;
import elnofen.battle.state.GameScene;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;

/**
 * Gathering bar with two phases. While started is false the bar fills. Once a touch (onTouch) sets started,
 * an interrupt message shows instead.
 */
public class GatherProgress
{
	public static boolean	visible		= false;
	int					x			= 0;
	int					y			= 0;
	int					width		= 0;
	int					height		= 0;
	int					progress	= 0;
	boolean				started		= false;
	static GatherProgress	instance	= null;

	public static GatherProgress getInstance()
	{
		if (instance == null)
		{
			instance = new GatherProgress();
		}
		return instance;
	}
	

	public GatherProgress()
	{
		try {
			// If image 12 fails to load, width stays 0, so the first fill draw already passes the
			// threshold and sends.
			height = BitmapCache.getInstance().getImage(12).getHeight();
			width = BitmapCache.getInstance().getImage(12).getWidth();
			x = (GameConstants.screenWidth - width) / 2;
			y = GameConstants.screenHeight / 2 - height;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void draw(Canvas canvas, Paint paint)
	{
		try {
			if (!visible) return;
			if (started)
			{
				// Post-increment: the message shows for 31 frames, and the 32nd draw hides the
				// bar.
				if (progress++ > 30)
				{
					visible = false;
					progress = 0;
					started = false;
				}
				else
				{
					paint.setTextSize(32);
					DrawHelper.getInstance().drawShadowText("采集中断...", canvas, paint, (int) ((GameConstants.screenWidth - paint.measureText("采集中断...")) / 2), y - 40, Color.YELLOW, Color.BLACK);
				}
			}
			else
			{
				progress += 3;
				// Example: width 200 gives a limit of 192, reached by 64 draws but passed only on
				// the 65th (195).
				if (progress > width - 8)
				{
					progress = 0;
					GameData.getInstance().sendText(GameScene.getInstance().selected.name);
					visible = false;
					started = false;
				}
				else
				{
					// Clipping to the bar keeps the fill inside it; the fill starts at x+5 and is
					// at most width-8 wide, so it ends 3 px short of the right edge.
					canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
					canvas.drawBitmap(BitmapCache.getInstance().getImage(12), x, y, paint);
					paint.setColor(Color.GREEN);
					DrawHelper.getInstance().fillRect(canvas, paint, x + 5, y + 4, progress, 8);

					// The full-screen clip is restored first, because the text sits above the bar
					// and would be cut off.
					canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
					paint.setTextSize(32);
					DrawHelper.getInstance().drawShadowText("正在采集...", canvas, paint, (int) ((GameConstants.screenWidth - paint.measureText("正在采集...")) / 2), y - 17, Color.GREEN, Color.BLACK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVisible(boolean visble)
	{
		started = false;
		progress = 0;
		GatherProgress.visible = visble;
	}

	public void release()
	{
		if (instance != null)
		{
			instance = null;
		}
	}

	public void onTouch(MotionEvent event)
	{
		try {
			if (visible)
			{
				if (started) return;
				// With player state 0 or 7 and no pending target (-1), the interrupt is ignored
				// and filling continues.
				if (GameScene.getInstance().player.isState((short) 0) ||
					GameScene.getInstance().player.isState((short) 7))
				{
					if(GameData.getInstance().pendingTarget == -1) {
						return;
					}
				}			
				// progress restarts so draw can reuse it as the interrupt frame counter.
				started = true;
				progress = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
