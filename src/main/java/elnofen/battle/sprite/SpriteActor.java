/*
 * Holds a battle sprite's shared state: its position, integer attributes kept in a table, an
 * animation and an optional chat bubble. It also draws the sprite and its status panel. draw hands
 * off to drawOverlay only while the sprite is visible and has an animation. onHit recomputes
 * visibility against the camera, and onDeath releases the animation and bubble, after which draw
 * paints nothing. drawStatus sizes its bars, gauge arc and number from fixed attribute keys, and
 * applyEffect sets, adds to or subtracts from an attribute. Subclasses may override getPosY, which
 * moves the animation but not the layer, bubble or body drawing.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import elnofen.core.BitmapCache;
import elnofen.core.GameConstants;
import elnofen.render.Renderable;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.SceneManager;
import elnofen.io.DrawHelper;
import elnofen.model.YuanbaoUpdate;
import elnofen.dialog.ChatBubble;

import java.util.Hashtable;

public abstract class SpriteActor implements Renderable,
		AnimationListener {
	public int hitCount;
	/**
	 * This is the HP segment still left to drain; drawStatus shrinks it each frame and zeroes it
	 * when it would overfill the bar.
	 */
	public int pendingDrain;
	/**
	 * This is the MP segment, which drawStatus shrinks by 1 on each draw without checking it
	 * against the maximum.
	 */
	public int pendingDrainAlt;
	public boolean visible;
	public boolean highlighted;
	public boolean dimmed;
	public Hashtable attributes;
	public Animation animation;
	/**
	 * The bar and gauge rectangles are built on the first drawStatus call from that call's x and
	 * y, then reused. Later calls at another position therefore still draw them where they first
	 * went.
	 */
	Rect hpBarRect;
	Rect mpBarRect;
	RectF gaugeRect;
	public String tag;
	public String title;
	public String subtitle;
	public String note;
	public String dataFile;
	public String iconCode;
	public int spawnTimer;
	
	public int counter;
	public int index;
	public byte kind;
	public byte direction;
	public String name;
	private short posX;
	private short posY;
	private byte state;
	private boolean active;
	private boolean alwaysVisible;
	private boolean drawBody;
	private ChatBubble panel;
	public static final short[] ICON_OFFSET_X = { 20, 20, 20, 20 };
	public static final byte[] ICON_LEVEL = { 2, 1, 1, 1 };
	public static final byte[] ANIM_FRAMES = { 5, 4, 8, 7 };
	public static final short[] ICON_OFFSET_Y = { 40, 40, 40, 40 };
	public SpriteActor(final String name, final String title, final short posX,
			final short posY, final String animFile, final String dataFile) {
		this.attributes = new Hashtable();
		this.animation = null;
		this.hpBarRect = null;
		this.mpBarRect = null;
		this.gaugeRect = null;
		this.tag = null;
		this.title = null;
		this.subtitle = null;
		this.note = null;
		this.dataFile = null;
		this.iconCode = null;
		this.spawnTimer = 0;
		this.counter = 0;
		this.index = -1;
		this.kind = -1;
		this.state = 0;
		this.direction = 0;
		this.alwaysVisible = false;
		this.drawBody = true;
		this.panel = null;
		// An exception while loading is printed and swallowed, which can leave animation null; the
		// null checks elsewhere tolerate that.
		try {
			this.name = name;
			this.title = title;
			this.posX = posX;
			this.posY = posY;
			this.dataFile = dataFile;
			this.initAnimation(animFile, this.dataFile);
			this.panel = null;
			this.setDrawBody(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key or a null table yields 0. Keys are autoboxed, so an int key matches what
	 * setAttribute stored under it.
	 */
	public int getAttribute(final int key) {
		int intValue = 0;
		if (this.attributes != null && this.attributes.containsKey(key)) {
			intValue = (int) this.attributes.get(key);
		}
		return intValue;
	}

	/**
	 * Frames are reinitialised only on a real change, so setting the current state again keeps the
	 * animation's progress.
	 */
	public void setState(final byte newState) {
		if (state != newState) {
			state = newState;
			if (animation != null) {
				animation.initFrames(state);
			}
		}
	}

	/**
	 * If the table is null this does nothing.
	 */
	public void setAttribute(final int key, final int value) {
		if (this.attributes != null) {
			if (this.attributes.containsKey(key)) {
				this.attributes.remove(key);
			}
			this.attributes.put(key, value);
		}
	}

	public void drawStatus(final Canvas canvas, final Paint paint, int x,
			final int y) {
		try {
			// REPLACE resets any clip left by earlier drawing to the whole screen.
			canvas.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);
			// Avatars always get the direction-based portrait and the gauge; other actors branch
			// on the first character of iconCode.
			if (this instanceof AvatarSprite) {
				canvas.drawBitmap(BitmapCache.getInstance().getImage(direction
						+ 6), x + 10, y - 16, paint);
				drawGauge(canvas, paint, x, y);
			} else {
				char c;
				// A null or empty iconCode falls back to '1', which takes the default branch and
				// draws nothing.
				if (iconCode == null || iconCode.length() <= 0) {
					c = '1';
				} else {
					c = iconCode.charAt(0);
				}
				// Case 48 is '0' and 84 is 'T'. Only these two go on to draw the bars, and any
				// other character returns early.
				switch (c) {
				case 48: {
					// no portrait: the bars move to the left
					x -= 60;
					break;
				}
				case 84: {
					if (this instanceof AvatarSprite) {
						canvas.drawBitmap(BitmapCache.getInstance().getImage(direction
								+ 6), x + 18, y - 16, paint);
					} else {
						canvas.drawBitmap(BitmapCache.getInstance().getHeadImage(
								iconCode), x + 18, y - 16, paint);
					}
					drawGauge(canvas, paint, x, y);
					break;
				}
				default: {
					return;
				}
				}
			}
			paint.setStyle(Paint.Style.FILL);
			if (hpBarRect == null) {
				hpBarRect = new Rect(x + 94, y + 24, x + 94 + 66, y + 24 + 5);
			}
			paint.setColor(Color.rgb(43, 39, 27));
			canvas.drawRect(hpBarRect.left, hpBarRect.top, hpBarRect.right,
					hpBarRect.bottom, paint);
			final int maxHp = this.getAttribute(4);
			int hpWidth;
			if (maxHp > 0) {
				// For example, a max of 200, a current value of 50 and a bar width of 66 give
				// 50*66/200 = 16 pixels. A negative current value clamps to 0, and a value above
				// the max clamps to the full width.
				hpWidth = Math.max(this.getAttribute(6), 0)
						* hpBarRect.width()
						/ maxHp;
				if (hpWidth < 0) {
					hpWidth = 0;
				}
				if (hpWidth > hpBarRect.width()) {
					hpWidth = hpBarRect.width();
				}
			} else {
				hpWidth = 0;
			}
			paint.setColor(Color.rgb(187, 11, 13));
			canvas.drawRect(hpBarRect.left, hpBarRect.top, hpBarRect.left
					+ hpWidth, hpBarRect.bottom, paint);
			// The pending amount is drawn as a segment after the fill. Each draw shrinks it by
			// max/30 (at least 1), never below 0, so a max of 300 drains 10 per frame. If it would overfill the
			// bar, it is dropped at once.
			if (this.pendingDrain > 0) {
				if (this.pendingDrain + this.getAttribute(6) <= this
						.getAttribute(4)) {
					paint.setColor(Color.rgb(254, 59, 200));
					int width = 0;
					if (maxHp > 0) {
						width = this.pendingDrain * hpBarRect.width()
								/ maxHp;
					}
					canvas.drawRect(hpBarRect.left + hpWidth, hpBarRect.top,
							hpBarRect.left + hpWidth + width, hpBarRect.bottom,
							paint);
					this.pendingDrain -= Math.min(Math.max(this.getAttribute(4) / 30, 1),
							this.pendingDrain);
				} else {
					this.pendingDrain = 0;
				}
			}
			if (mpBarRect == null) {
				mpBarRect = new Rect(x + 94, y + 33, x + 94 + 45, y + 33 + 5);
			}
			paint.setColor(Color.rgb(43, 39, 27));
			canvas.drawRect(mpBarRect.left, mpBarRect.top, mpBarRect.right,
					mpBarRect.bottom, paint);
			final int maxMp = this.getAttribute(5);
			int mpWidth;
			if (maxMp > 0) {
				mpWidth = Math.max(this.getAttribute(7), 0)
						* mpBarRect.width()
						/ maxMp;
				if (mpWidth < 0) {
					mpWidth = 0;
				}
				if (mpWidth > mpBarRect.width()) {
					mpWidth = mpBarRect.width();
				}
			} else {
				mpWidth = 0;
			}
			paint.setColor(Color.rgb(8, 118, 216));
			canvas.drawRect(mpBarRect.left, mpBarRect.top, mpBarRect.left
					+ mpWidth, mpBarRect.bottom, paint);
			// This segment sits after the MP fill and shrinks by only 1 on each draw.
			if (this.pendingDrainAlt > 0) {
				paint.setColor(Color.rgb(1, 249, 251));
				int width2 = 0;
				if (maxMp > 0) {
					width2 = this.pendingDrainAlt * mpBarRect.width()
							/ maxMp;
				}
				canvas.drawRect(mpBarRect.left + mpWidth, mpBarRect.top,
						mpBarRect.left + mpWidth + width2, mpBarRect.bottom, paint);
				--this.pendingDrainAlt;
			}
			canvas.drawBitmap(BitmapCache.getInstance().getImage(10), x + 60,
					y + 7, paint);
			paint.setTextSize(16.0f);
			if (title != null) {
				DrawHelper.getInstance().drawShadowText(title, canvas, paint,
						x + 70, y + 5, -256, -16777216);
			}
			paint.setTextSize(18.0f);
			final String text = String.valueOf(this.getAttribute(23));
			// Attribute 23 is centred on x + 76 by subtracting half its measured width.
			DrawHelper.getInstance().drawShadowText(text, canvas, paint,
					x + 76 - ((int) paint.measureText(text) >> 1), y + 29,
					-1, Color.rgb(128, 31, 31));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void draw(final Canvas canvas, final Paint paint,
			final short offsetX, final short offsetY) {
		// onDeath nulls animation, so a dead actor draws nothing even if visible is still set.
		if (this.visible && this.animation != null) {
			this.drawOverlay(canvas, paint, offsetX, offsetY);
		}
	}

	public void applyEffect(final YuanbaoUpdate yuanbaoUpdate) {
		// Type 1 sets, 2 adds and 3 subtracts value on attribute code, and other types do nothing.
		// For example, code 6 holding 80, with type 3 and value 30, becomes 50.
		switch (yuanbaoUpdate.type) {
		case 1: {
			this.setAttribute(yuanbaoUpdate.code, yuanbaoUpdate.value);
			break;
		}
		case 2: {
			this.setAttribute(yuanbaoUpdate.code, this
					.getAttribute(yuanbaoUpdate.code)
					+ yuanbaoUpdate.value);
			break;
		}
		case 3: {
			this.setAttribute(yuanbaoUpdate.code, this
					.getAttribute(yuanbaoUpdate.code)
					- yuanbaoUpdate.value);
			break;
		}
		}
	}
	
	
	/**
	 * getPanel creates the bubble on demand, so this still works after onDeath has released it.
	 */
	public void showMessage(String text) {
		this.getPanel().setText(text);
	}
	
	public void initAnimation(final String s, final String s2) {
		this.animation = new Animation(this, s, s2);
	}

	public void setX(final short x) {
		if (x != this.posX) {
			this.posX = x;
		}
	}

	public void setAlwaysVisible(final boolean alwaysVisible) {
		this.alwaysVisible = alwaysVisible;
	}

	/**
	 * The layer is the raw posY field, not getPosY, so a subclass that shifts getPosY still sorts
	 * by its base position.
	 */
	@Override
	public short getLayer() {
		return this.posY;
	}

	public void setDirection(final byte direction) {
		this.direction = direction;
	}

	public void drawGauge(final Canvas canvas, final Paint paint,
			final int x, final int y) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(7.0f);
		if (gaugeRect == null) {
			gaugeRect = new RectF(x + 11, y - 35, x + 72, y + 43);
		}
		paint.setColor(Color.rgb(43, 39, 27));
		// As an int, 0xFFFFFF89 is -119, so the track arc sweeps 119 degrees from a start angle of
		// 162.
		canvas.drawArc(this.gaugeRect, 162, 0xFFFFFF89, false, paint);
		paint.setColor(Color.rgb(255, 240, 4));
		final int gaugeMax = this.getAttribute(22);
		// A value above attribute 22 clamps to it, so the fill never goes past the track.
		int gaugeValue = this.getAttribute(21);
		if (gaugeValue > gaugeMax) {
			gaugeValue = gaugeMax;
		}
		// filled part of the 119 degree arc
		int sweep;
		if (gaugeMax > 0) {
			// -(0xFFFFFF89) is 119. For example, a value of 50 out of 100 gives 5950/100 = 59
			// degrees, which is drawn negated to follow the track.
			sweep = Math.max(gaugeValue, 0)
					* -(0xFFFFFF89)
					/ gaugeMax;
			if (sweep < 0) {
				sweep = 0;
			}
		} else {
			sweep = 0;
		}
		canvas.drawArc(this.gaugeRect, 162, -sweep, false, paint);
		paint.setStrokeWidth(1.0f);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawBitmap(BitmapCache.getInstance().getImage(5), x, y + 6,
				paint);
	}
	public void drawOverlay(final Canvas canvas, final Paint paint,
			final short offsetX, final short offsetY) {
		try {
			canvas.clipRect(0, 0, GameConstants.screenWidth,
					GameConstants.screenHeight, Region.Op.REPLACE);
			paint.setTextSize(20.0f);
			// The player-controlled actor draws the scene's puzzle at its position in place of the
			// avatar; other actors draw the avatar only when drawBody is on.
			if (isPlayerControlled()) {
                SceneManager.getInstance().
                getPuzzle().draw(canvas, paint, posX - offsetX + 8, posY - offsetY + 4, 0);
			} else if (drawBody) {
				SceneManager.getInstance().drawAvatar(canvas, paint,
						posX - offsetX - 24, posY - offsetY - 4);
			}
			// The bubble is shifted left of posX by half of its width plus 25 and sits 135 pixels
			// plus its own height above posY.
			if (panel != null) {
				this.panel.draw(canvas, paint, this.posX - offsetX
						- (this.panel.width + 25) / 2, this.posY - offsetY - 135
						- this.panel.height);
			}
			// A PathWalker in state 9 is held on its animation's last frame and does not advance.
			if (this instanceof PathWalker && ((PathWalker)this).isState((short) 9)) {
				animation.drawFrame(canvas, paint, 
						(posX - offsetX), (posY - offsetY), 
						state, animation.frameCount - 1, 
						highlighted);
				
			} else if (this.animation != null) {
				// Unlike the drawing above, this uses getPosX and getPosY, so a subclass override
				// moves only the animation.
				this.animation.drawCurrent(canvas, paint,
						this.getPosX() - offsetX, this.getPosY() - offsetY, state, highlighted);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setActive(final boolean active) {
		this.active = active;
	}

	public void setDrawBody(final boolean drawBody) {
		this.drawBody = drawBody;
	}

	public void setPosY(short posY) {
		if (posY != this.posY) {
			this.posY = posY;
		}
	}

	public boolean isAlwaysVisible() {
		return this.alwaysVisible;
	}

	public boolean isDrawBody() {
		return this.drawBody;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setHighlighted(final boolean highlighted) {
		this.highlighted = highlighted;
	}

	public ChatBubble getPanel() {
		if (this.panel == null) {
			this.panel = new ChatBubble();
		}
		return this.panel;
	}

	public String getName() {
		return this.name;
	}

	public String getTitle() {
		return this.title;
	}

	public short getPosX() {
		return this.posX;
	}

	public short getPosY() {
		return this.posY;
	}

	/**
	 * Each of the four frame getters forwards the animation source field shown in its body, and
	 * each returns 0 when there is no animation.
	 */
	public short getFrameX() {
		short srcY = 0;
		if (this.animation != null) {
			srcY = this.animation.getSrcY();
		}
		return srcY;
	}

	public short getFrameY() {
		short srcH = 0;
		if (this.animation != null) {
			srcH = this.animation.getSrcH();
		}
		return srcH;
	}

	public short getFrameWidth() {
		short srcW = 0;
		if (this.animation != null) {
			srcW = this.animation.getSrcW();
		}
		return srcW;
	}

	public short getFrameHeight() {
		short srcX = 0;
		if (this.animation != null) {
			srcX = this.animation.getSrcX();
		}
		return srcX;
	}

	public byte getState() {
		return this.state;
	}

	public boolean isPlayerControlled() {
		// This is true only for the selected actor, and only if the selection is not a
		// NamedFighter or is dimmed. A selected BoxedSprite therefore qualifies only while its
		// effect is off.
		return (!(GameScene.getInstance().selected instanceof NamedFighter) || GameScene
				.getInstance().selected.dimmed)
				&& this == GameScene.getInstance().selected;
	}

	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * Returns the animation's current frame index, or 0 when there is no animation.
	 */
	public int getDamage() {
		int frameIndex = 0;
		if (this.animation != null) {
			frameIndex = this.animation.frameIndex;
		}
		return frameIndex;
	}

	public void onHit() {
		if (!this.alwaysVisible) {
			// The edges are inclusive: with cameraX 100 and a screen width of 480, any posX from
			// 100 through 580 passes.
			this.visible = (this.posX >= SceneManager.getInstance().cameraX
					&& this.posX <= SceneManager.getInstance().cameraX
							+ GameConstants.screenWidth
					&& this.posY >= SceneManager.getInstance().cameraY && this.posY <= SceneManager
					.getInstance().cameraY
					+ GameConstants.screenHeight);
		} else {
			this.visible = true;
		}
	}

	/**
	 * The animation is released first and then the bubble. title and dataFile are cleared as well,
	 * so getTitle returns null afterwards.
	 */
	public void onDeath() {
		if (this.animation != null) {
			this.animation.release(false);
			this.animation = null;
		}
		if (this.panel != null) {
			this.panel.release();
			this.panel = null;
		}
		this.title = null;
		this.dataFile = null;
	}

	public byte getDirection() {
		return this.direction;
	}

	public boolean isHighlighted() {
		return this.highlighted;
	}
}
