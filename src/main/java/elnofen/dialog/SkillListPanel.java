/*
 * Shows a scrollable list of the skills held in GameScene's message list, four rows at a time, and
 * lets the player pick one by touch. initialize copies the messages and loads the bitmaps. draw
 * lays out and paints the rows and the scrollbar, and handleTouch routes each touch to the slider,
 * the arrows or the rows. draw must run before touches are handled, because it records the
 * geometry that every hit test reads. release clears the static flag, the bitmaps and the
 * instance, so later use needs a fresh initialize.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;
import elnofen.battle.SkillConfig;
import elnofen.battle.state.GameScene;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;
import elnofen.model.CooldownState;

public class SkillListPanel {
	public static boolean initialized = false;
	/**
	 * Rows shown at once; scrolling is only enabled when there are more skills than this.
	 */
	private static final byte VISIBLE_ROWS = 4;
	private static SkillListPanel instance = null;

	public int selectedIndex;

	public boolean sliderPressed;
	public boolean scrollUpPending;
	public boolean scrollDownPending;

	private byte skillCount;
	private byte scrollIndex = 0;
	private double pixelsPerStep;
	private int originX;
	private int originY;
	private int sliderX;
	private int scrollbarLeft;
	private int listBottom;
	private int rowHeight;
	private int scrollTop;

	private int scrollbarBottom;
	private int sliderOffset;
	private int dragStartY;

	private boolean scrollable;

	private CooldownState[] skills = null;
	private Bitmap[] skillIcons;
	private Bitmap[] arrowIcons = null;
	private Bitmap trackIcon = null;
	private Bitmap thumbIcon = null;

	public static SkillListPanel getInstance() {
		if (instance == null) {
			instance = new SkillListPanel();
		}
		return instance;
	}

	private void drawSkillRow(final Canvas canvas, final Paint paint,
			final int left, final int top, final int right, final int bottom,
			int index) {
		try {
			DialogFrame.getInstance().drawTintedPanel(
					canvas,
					paint,
					left,
					top,
					right,
					bottom,
					(selectedIndex != index) ? Color.rgb(35, 31, 31)
							: Color.WHITE);
			// The offset that centers the icon vertically is reused to inset it horizontally past
			// the 4 px margin.
			int verticalOffset = (bottom - top - skillIcons[index].getHeight()) / 2;
			canvas.drawBitmap(skillIcons[index], left + 4 + verticalOffset,
					top + verticalOffset, paint);
			paint.setTextSize(18.0F);
			paint.setColor(Color.WHITE);
			canvas.drawText(skills[index].description, left + 100, top + 30,
					paint);
			canvas.drawText("等级" + (int) skills[index].camp, left + 230,
					top + 30, paint);
			paint.setColor(Color.YELLOW);
			canvas.drawText("技能类型："
					+ SkillConfig.skillTypes[skills[index].grade], left + 100,
					top + 60, paint);

		} catch (Exception e) {
			if (initialized) {
				e.printStackTrace();
			}
		}
	}

	private void drawScrollbar(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom) {
		if (scrollable) {
			try {
				scrollTop = top + 16;
				scrollbarBottom = bottom - thumbIcon.getHeight()
						- arrowIcons[0].getHeight() - 10;
				scrollbarLeft = (right - left - arrowIcons[0].getWidth()) / 2
						+ left;
				// Both operands are ints, so the fraction is dropped: a 200 px span with 6 skills
				// gives 200/2 = 100 px per step. This runs only when scrollable, so skillCount - 4
				// is at least 1.
				pixelsPerStep = (scrollbarBottom - scrollTop)
						/ (skillCount - VISIBLE_ROWS);
				// The clip limits the tiled track to the span between the arrows. It is reset to
				// the full screen right after, so later drawing is not cut off.
				canvas.clipRect(scrollbarLeft, scrollTop, right, bottom
						- arrowIcons[0].getHeight() - 10, Region.Op.REPLACE);
				int tileHeight = trackIcon.getHeight();
				for (int tileY = scrollTop; tileY < bottom
						- arrowIcons[0].getHeight() - 10; tileY += tileHeight) {
					canvas.drawBitmap(trackIcon, scrollbarLeft + 4, tileY,
							paint);
				}
				canvas.clipRect(0.0F, 0.0F, GameConstants.screenWidth,
						GameConstants.screenHeight, Region.Op.REPLACE);
				// The up arrow is the down-arrow bitmap rotated 180 degrees. Index 1 is the
				// pressed frame, shown while a scroll is pending.
				DrawHelper
						.getInstance()
						.drawTransformedBitmap(canvas,
								arrowIcons[(scrollUpPending) ? 1 : 0], 0, 0,
								arrowIcons[0].getWidth(),
								arrowIcons[0].getHeight(),
								DrawHelper.getInstance().TRANS_ROT180,
								scrollbarLeft,
								scrollTop - arrowIcons[0].getHeight(), paint);

				canvas.drawBitmap(arrowIcons[(scrollDownPending) ? 1 : 0],
						scrollbarLeft, bottom - arrowIcons[0].getHeight() - 10,
						paint);
				canvas.drawBitmap(thumbIcon, scrollbarLeft + 2, scrollTop
						+ sliderOffset, paint);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns selectedIndex when the touch is handled as an arrow press or a row hit. It returns
	 * -1 otherwise, including for slider drags and when the panel is not initialized. Down or move
	 * only arms an arrow; the one-row scroll is applied on release.
	 */
	public int handleTouch(int x, int y, int action) {
		int stat = -1;
		if (initialized) {
			try {
				if (!handleSliderTouch(x, y, action)) {
					switch (action) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						if (hitUpArrow(x, y, action))
							stat = selectedIndex;
						else if (hitDownArrow(x, y, action))
							stat = selectedIndex;
						break;
					case MotionEvent.ACTION_UP:
						if (scrollUpPending) {
							// Scrolls one row up, never below 0, and the thumb follows: index 1
							// with 100 px per step puts the thumb at 100.
							scrollIndex = (--scrollIndex >= 0) ? scrollIndex
									: 0;
							sliderOffset = (int) (scrollIndex * pixelsPerStep);
							scrollUpPending = false;
							stat = selectedIndex;
						} else if (scrollDownPending) {
							// Scrolls one row down, capped at skillCount - 4 so the last page
							// stays full.
							scrollIndex = (byte) ((++scrollIndex < skillCount
									- VISIBLE_ROWS) ? scrollIndex
									: (skillCount - VISIBLE_ROWS));
							sliderOffset = (int) (scrollIndex * pixelsPerStep);
							scrollDownPending = false;
							stat = selectedIndex;
						} else if (hitRow(x, y, action))
							stat = selectedIndex;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return stat;
	}

	/**
	 * Returns true when the event belongs to a slider drag, which stops handleTouch from treating
	 * it as an arrow or row press. The thumb hit box is 70 px wide from sliderX and 33 px tall
	 * from its drawn position.
	 */
	private boolean handleSliderTouch(int x, int y, int action) {
		boolean flag = false;
		if (scrollable)
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				int sliderLeft = sliderX;
				int sliderRight = sliderX + 70;
				int thumbTop = scrollTop + sliderOffset;
				int thumbBottom = scrollTop + sliderOffset + 33;
				if (x > sliderLeft && x < sliderRight && y > thumbTop && y < thumbBottom) {
					sliderPressed = true;
					dragStartY = y;
					flag = true;
				} else {
					sliderPressed = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (sliderPressed) {
					// The thumb moves by the finger's change since the last event and is clamped
					// to the track. The row index is then derived from it: an offset of 150 with
					// 100 px per step gives index 1.
					sliderOffset += y - dragStartY;
					sliderOffset = (sliderOffset > (scrollbarBottom - scrollTop)) ? (scrollbarBottom - scrollTop)
							: sliderOffset;
					sliderOffset = (sliderOffset < 0) ? 0 : sliderOffset;
					scrollIndex = (byte) ((int) (sliderOffset / pixelsPerStep));
					scrollIndex = (byte) ((scrollIndex > skillCount - VISIBLE_ROWS) ? (skillCount - VISIBLE_ROWS)
							: scrollIndex);
					dragStartY = y;
					flag = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (sliderPressed) {
					sliderPressed = false;
					flag = true;
				}
				break;
			default:
				break;
			}
		return flag;
	}

	private boolean hitRow(int x, int y, int action) {
		// listBottom holds the bottom coordinate given to draw, not a height.
		if(x <= originX|| x >= sliderX||  y <= originY|| y >= listBottom){
			return false;
		}

		// The on-screen row plus scrollIndex gives the skill index. Rows past the last skill in a
		// short list are ignored.
		byte row = (byte) ((y - originY) / this.rowHeight + scrollIndex);
		if (row < this.skillCount) {
			this.selectedIndex = row;
			return true;
		}
		return false;
	}

	private boolean hitUpArrow(int x, int y, int action) {
		boolean flag = true;

		// The up arrow's hit band is the 40 px just above the track top.
		if (scrollable
				&& x > sliderX
				&& x < sliderX + 70
				&& y > scrollTop - 40
				&& y < scrollTop ) {
			scrollUpPending = true;
		} else {
			this.scrollUpPending = false;
			flag = false;
		}
		return flag;
	}

	private boolean hitDownArrow(int x, int y, int action) {
		boolean flag = true;
		// scrollbarBottom plus the thumb height equals bottom minus the arrow height minus 10,
		// which is where the down arrow is drawn, so this band covers that arrow.
		if (this.scrollable
				&& x > this.sliderX
				&& x < this.sliderX + 70
				&& y > this.scrollbarBottom + this.thumbIcon.getHeight()
				&& y < this.scrollbarBottom + this.thumbIcon.getHeight()
						+ this.arrowIcons[0].getHeight()) {
			this.scrollDownPending = true;
		} else {
			this.scrollDownPending = false;
			flag = false;
		}
		return flag;
	}

	public void draw(final Canvas canvas, final Paint paint, final int left,
			final int top, final int right, final int bottom) {
		if (initialized) {
			try {
				this.originX = left;
				this.originY = top;
				// sliderX, 60 px from the right edge, bounds both row hits and slider hits.
				this.sliderX = (right - 60);
				this.listBottom = bottom;
				int rowCount = Math.min(VISIBLE_ROWS, this.skillCount);
				// The height is always split into four rows, even with fewer skills. Each row's
				// box stops 16 px short of the next to leave a gap.
				this.rowHeight = ((bottom - top) / VISIBLE_ROWS);
				for (int j = 0; j < rowCount; j++)
					drawSkillRow(canvas, paint, left + 30,
							top + this.rowHeight * j, right - 50, top
									+ (j + 1) * this.rowHeight - 16,
							scrollIndex + j);
				drawScrollbar(canvas, paint, right - 50, top, right, bottom);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void initialize() {
		try {
			if (arrowIcons == null) {
				arrowIcons = new Bitmap[2];
				this.arrowIcons[0] = DrawHelper.loadImage("alert/12.png");
				this.arrowIcons[1] = DrawHelper.loadImage("alert/13.png");
			}
			if (trackIcon == null) {
				trackIcon = DrawHelper.loadImage("alert/11.png");
			}
			if (thumbIcon == null) {
				thumbIcon = DrawHelper.loadImage("alert/14.png");
			}
			this.scrollIndex = 0;
			this.selectedIndex = 0;
			this.sliderOffset = 0;

			// Element 0 of the message list is skipped, so the panel holds size - 1 skills and
			// skill i comes from element i + 1. An empty message list makes the size negative; the
			// exception is printed and initialized stays false.
			skills = new CooldownState[GameScene.getInstance().getMessages()
			                           .size() - 1];
			this.skillCount = (byte) this.skills.length;
			skillIcons = new Bitmap[skillCount];
			for (int i = 0; i < skills.length; i++) {

				skills[i] = (CooldownState) GameScene.getInstance()
						.getMessages().elementAt(i + 1);

				skillIcons[i] = DrawHelper.loadImage("skills/" + skills[i].effectText
						+ ".png");
			}

			this.scrollable = (this.skills.length > 4);
			// The list starts with no row selected, so getSelectedSkill returns null until a row
			// is hit.
			this.selectedIndex = -1;
			initialized = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public CooldownState getSelectedSkill() {
		return (selectedIndex != -1) ? skills[selectedIndex] : null;
	}

	public void release() {
		initialized = false;
		skills = null;
		this.skillIcons = null;
		this.arrowIcons = null;
		this.trackIcon = null;
		this.thumbIcon = null;
		instance = null;
	}
}
