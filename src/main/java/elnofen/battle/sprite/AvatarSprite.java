/*
 * Keeps a layered avatar body animation and draws it with the extras around it. A
 * semicolon-separated part list picks one image file per body slot, falling back to race defaults.
 * Equipment effects are drawn behind and in front of the body, and a town health bar, a subtitle
 * line and a title line are drawn above it. On each tick it steps the d-pad, runs the idle-effect
 * timer and moves a pending sideways push. The field direction holds the race, which indexes
 * HIT_BOX_TABLE and Animation.ANIM_FILES. The field direction2 holds facing, and changeState is
 * the single path by which it enters new states.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.DebugLog;
import elnofen.battle.EquipEffect;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.MapLayer;
import elnofen.battle.state.MapManager;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.TeleportController;
import elnofen.data2.GameData;
import elnofen.data2.WorldRequests;
import elnofen.io.DrawHelper;
import elnofen.model.TaggedName;

public class AvatarSprite extends Fighter {
	public static final byte STATE_IDLE3 = 0;
	public static final byte STATE_IDLE2 = 1;
	public static final byte STATE_FIGHT = 2;
	public static final byte STATE_REST2 = 3; 

	public static final short VIEW_RANGE = 100;

	/**
	 * Indexed by the race (direction). Each row is {frameX, frameY, frameWidth, frameHeight}, as
	 * returned by getFrameX/Y/Width/Height, so direction must stay within 0..3.
	 */
	public static final short[][] HIT_BOX_TABLE = { { -16, -70, 16, 8 },
			{ -20, -74, 20, 10 }, { -34, -91, 36, 9 }, { -22, -70, 22, 8 } };

	/**
	 * Time in epoch milliseconds after which the idle effect (state 7) may start; 0 means not yet
	 * scheduled. It is set to 20 to 60 seconds ahead by updateIdleEffect and on every entry into
	 * STATE_IDLE3.
	 */
	public long nextIdleTime = 0;
	private Animation cultivateFrame = null;
	private String titleText = null;
	String displayText = null;
	/**
	 * Pixel distances above the hit-box top for the subtitle line and the title line, recomputed
	 * on every drawOverlay. A nameOffsetY of 0 means no subtitle line is drawn.
	 */
	byte nameOffsetY = 0, levelOffsetY = 0;
	/**
	 * Set to -6 by drawTownHealthBar, which lifts the bar 6 px above the hit-box top.
	 */
	byte bubbleOffsetY = 0;
	/**
	 * Remaining horizontal push in pixels, signed by direction, consumed by applyPendingMove at
	 * most 5 px per tick.
	 */
	public int pendingHpDelta;
	/** The last sideways walking direction (1 or 3), restored when a hit reaction ends. */
	private byte sideDirection;
	/**
	 * One EquipEffect per entry given to setEffects; null when there are none.
	 */
	private EquipEffect[] effectSprites;

	public AvatarSprite(String folder, String fileId, short posX, short posY,
			byte counter, String title, String nick, byte race) {
		super(folder, fileId, posX, posY, counter, title, nick);
		// The race is kept in direction, as for Summon: it picks the rows of HIT_BOX_TABLE,
		// Animation.ANIM_FILES, the push tables and the portrait.
		this.direction = race;
		this.sideDirection = this.facing;
		// A malformed part list is only logged, so the sprite still exists with whatever parts
		// were set before the failure.
		try {
			loadFrames(dataFile);
		} catch (Exception e) {
			DebugLog.logMessage("创建User - avatarid 出错 ："+ dataFile);
			e.printStackTrace();
		}

	}

	/**
	 * drawOverlay calls pass 1 before the body and pass 0 after it, so effects land behind and in
	 * front of the avatar. Pass 0 draws only in state 0. Pass 1 is skipped in states 9, 6 and 5.
	 * Both passes skip null slots.
	 */
	private void drawEffects(Canvas g, Paint p, int drawX, int drawY,
			byte pass) {
		switch (pass) {
		case 0:
			if (isState((short) 0) && effectSprites != null) {
				for (int i = 0; i < effectSprites.length; i++) {
					if (effectSprites[i] != null)
						effectSprites[i].draw(g, p, drawX, drawY, pass);
				}
			}

			break;
		case 1:
			if (isState((short) 9) || isState((short) 6)
					|| isState((short) 5)) {
			} else {
				if (effectSprites != null) {
					for (int i = 0; i < effectSprites.length; i++) {
						if (effectSprites[i] != null)
							effectSprites[i].draw(g, p, drawX, drawY, pass);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Moves x toward the sign of the pending push by at most 5 px, clamped to 1..mapWidth-1. For
	 * example, a push of 12 moves 5, 5, then 2 over three ticks. A blocked target cell drops the
	 * rest of the push. The full step is subtracted even when clamped, so the push always runs
	 * out.
	 */
	private void applyPendingMove() {
		if (this.pendingHpDelta != 0) {
			int step;
			if (this.pendingHpDelta > 0) {
				step = Math.min(this.pendingHpDelta, 5);
			} else {
				step = Math.max(this.pendingHpDelta, -5);
			}

			short desired = (short) (getPosX() + step);
			if (desired < 1) {
				desired = 1;
			}

			if (desired >= MapManager.getInstance().getPixelWidth()) {
				desired = (short) (MapManager.getInstance().getPixelWidth() - 1);
			}

			if (!MapLayer.getInstance().isBlocked(desired, getPosY())) {
				setX(desired);
				this.pendingHpDelta -= step;
				// The always-visible avatar keeps the scene centred on itself while being pushed.
				if (this.isAlwaysVisible()) {
					SceneManager.getInstance().focusOn(((PathWalker) (this)));
				}
			} else {
				this.pendingHpDelta = 0;
			}
		}

	}

	/**
	 * Every slot is filled by setEffects, so each entry is released before the array itself is
	 * dropped.
	 */
	private void releaseEffects() {
		if (effectSprites != null) {
			for (int i = 0; i < effectSprites.length; i++) {
				effectSprites[i].release();
				effectSprites[i] = null;
			}
			effectSprites = null;
		}
	}

	/**
	 * The first eligible tick only schedules the timer. Once it expires, the avatar enters state
	 * 7. onAnimationEnd returns it to STATE_IDLE3, which schedules the next wait through
	 * changeState.
	 */
	private void updateIdleEffect() {
		if (shouldIdleEffect()) {
			long currentTime = System.currentTimeMillis();
			if (nextIdleTime == 0) {
				nextIdleTime = currentTime
						+ DrawHelper.getInstance().randomInt(20, 60) * 1000;
			} else if (nextIdleTime < currentTime) {
				if (isState((short) 0)) {
					changeState((byte) 7, true);
				} else {
					nextIdleTime = currentTime
							+ DrawHelper.getInstance().randomInt(20, 60) * 1000;
				}
			}
		}
	}

	/**
	 * True when the avatar is visible, in state 0 and not active; an active avatar shows the
	 * cultivate frame instead.
	 */
	private boolean shouldIdleEffect() {
		return this.visible && isState((short) 0) && !isActive();
	}

	/**
	 * Only in a town map: draws the bar across the hit-box width at its top edge and returns true,
	 * so drawOverlay lifts both text lines by 10 px.
	 */
	private boolean drawTownHealthBar(Canvas c, Paint p, int drawX, int drawY) {
		if (MapManager.getInstance().isTown()) {
			bubbleOffsetY = -6;
			// show blood bar
			drawHealthBar(c, p,
					drawX + HIT_BOX_TABLE[direction][0],
					drawY + HIT_BOX_TABLE[direction][1] + bubbleOffsetY,
					drawX + HIT_BOX_TABLE[direction][2]);

			return true;
		}
		return false;
	}

	/**
	 * Created on first use; onDeath releases it, and the next call builds a new one.
	 */
	public Animation getCultivateFrame() {
		if (cultivateFrame == null) {
			cultivateFrame = new Animation("effect", "dazuo.dat");
		}
		return cultivateFrame;
	}

	/**
	 * States 1 to 4 are never ready, whatever the superclass says; setAction ignores input while
	 * not ready.
	 */
	@Override
	public boolean isReady() {
		if (this.isState(STATE_FIGHT)
				|| this.isState(STATE_IDLE2) || this.isState(STATE_REST2) 	|| this.isState((byte) 4))
			return false;

		return super.isReady();
	}

	/**
	 * Builds new SpritePart objects from each part's dir and file name, so the copy loads its own
	 * parts; null slots stay null. The listener reference is shared, not copied.
	 */
	public Animation cloneState() {
		Animation copy = new Animation();
		copy.parts = new SpritePart[animation.parts.length];

		for (int i = 0; i < copy.parts.length; i++) {
			if (animation.parts[i] != null)
				copy.parts[i] = new SpritePart(copy, animation.parts[i].dir,
						animation.parts[i].fileName);
		}
		if (animation.listener != null)
			copy.listener = animation.listener;
		copy.usePartDraw = animation.usePartDraw;
		return copy;
	}

	public int getLevel() {
		return hitCount;
	}

	public String getName2() {
		return subtitle;
	}

	public String getTitleText() {
		return titleText;
	}

	/**
	 * Allowed unless the avatar is in state 1, 2 or 3.
	 */
	public boolean canCultivate() {
		return !isState((byte) 1)
				&& !isState((byte) 2)
				&& !isState((byte) 3)

		;
	}

	/**
	 * Only for facings 0 to 3: switches sendMode to 1 and, once no path remains, leaves walking
	 * state 1 for STATE_IDLE3.
	 */
	public void resumeIdle() {
		switch (direction2) {
		case 0:
		case 1:
		case 2:
		case 3:
			sendMode = 1;
			if (!hasPath() && isState((short) 1)) {
				changeState(STATE_IDLE3, true);
			}
			break;
		default:
			break;
		}
	}

	public void playSpecialEffect() {
		if (GameScene.getInstance().idleReady) {
			playEffect(GameData.getInstance().objectTemplate.name,
					GameData.getInstance().objectTemplate.title,
					GameData.getInstance().objectTemplate.level,
					GameData.getInstance().objectTemplate.minLevel,
					GameData.getInstance().objectTemplate.job, (byte) 4, 0);
		}
	}

	/**
	 * The always-visible avatar is coloured by the player's attribute 34; any other avatar is
	 * coloured by its own hitCount, which getLevel also returns.
	 */
	public int getTextColor() {
		return this.isAlwaysVisible() ? DrawHelper
				.getLevelColor(GameScene.getInstance().player
						.getAttribute(34)) : DrawHelper
				.getLevelColor(hitCount);
	}

	@Override
	public void changeState(byte newState, boolean reset) {
		// Re-entering the current state is ignored, so reset has no effect then and the idle timer
		// is not rescheduled.
		if (!isState((short) newState)) {
			switch (newState) {
			case STATE_IDLE3:
				nextIdleTime = System.currentTimeMillis()
						+ DrawHelper.getInstance().randomInt(20, 60) * 1000;
				break;
			}
			super.changeState(newState, reset);
		}
	}

	public void showMessage(SpriteActor sprite, String message) {
		// The mode sent is 0 when the target is another avatar and 1 for any other sprite.
		byte messageMode = (sprite instanceof AvatarSprite ? (byte) 0 : 1);

		WorldRequests.getInstance().sendNameTag(message, messageMode,
				sprite.name);
	}

	@Override
	public void initAnimation(String folder, String frameId) {
		animation = new Animation(this, folder, frameId);
	}

	public void playEffect(String effectId, String folder, short targetX,
			short targetY, byte layer, byte mode, int tag) {
		try {
			if (GameScene.getInstance().idleReady)
				GameData.getInstance().sendCharacterInfo(effectId, folder, targetX,
						targetY, layer, false, mode, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void setEffects(TaggedName[] titles) {
		// Old effects are released first; null titles leave the avatar with no effects.
		releaseEffects();
		if (titles != null) {
			effectSprites = new EquipEffect[titles.length];
			for (int i = 0; i < titles.length; i++) {
				effectSprites[i] = new EquipEffect(this, titles[i].tag,
						titles[i].title);
			}
		}
	}

	@Override
	public void onAnimationEnd() {
		// When state 6 ends the avatar enters state 9. For the always-visible avatar this also
		// shows the death dialog (unless the template mode is 10 or 11), resets teleport and
		// clears the triggered action. When state 7 ends, the last sideways facing is restored and
		// the avatar returns to STATE_IDLE3.
		switch (state2) {
		case 6:
			changeState((byte) 9, true);
			if (isAlwaysVisible()) {
				if (GameData.getInstance().objectTemplate.mode != 11
						&& GameData.getInstance().objectTemplate.mode != 10) {
					GameScene.getInstance().showDeathDialog();
					GameData.getInstance().pendingTarget = -1;
				}
				TeleportController.getInstance().reset();
				GameScene.getInstance().effects.actionTriggered = false;
			}

			break;
		case 7:
			direction2 = sideDirection;
			changeState(STATE_IDLE3, true);
			break;
		default:
			super.onAnimationEnd();
			break;
		}
	}

	public int distanceTo(int posX, int posY) {
		int dx = getPosX() - posX;
		int dy = getPosY() - posY;

		// Straight-line distance truncated to an int, e.g. dx 3 and dy 4 give 5.
		return (int) Math.hypot(dx, dy);
	}

	@Override
	public void drawOverlay(Canvas c, Paint p, short offsetX, short offsetY) {
		drawEffects(c, p, getPosX() - offsetX, getPosY() - offsetY, (byte) 1);
		super.drawOverlay(c, p, offsetX, offsetY);
		drawEffects(c, p, getPosX() - offsetX, getPosY() - offsetY, (byte) 0);

		// Worked offsets: with no subtitle, name 0 and title 2; with a subtitle, 2 and 26; in
		// town, both nonzero values grow by 10, giving 12 and 36 or 0 and 12.
		if (title != null) {
			nameOffsetY = 0;
			levelOffsetY = 2;

			if (subtitle != null && subtitle.length() > 0) {
				nameOffsetY = 2;
				levelOffsetY = 26;
			}

			if (drawTownHealthBar(c, p, getPosX() - offsetX, getPosY() - offsetY)) {
				nameOffsetY = (byte) (nameOffsetY == 0 ? 0 : nameOffsetY + 10);
				levelOffsetY += 10;
			}

			// show name
			p.setTextSize(22);

			if (GameScene.getInstance().player != null) {
				if (nameOffsetY != 0) {
					displayText = "<" + subtitle + ">";

					DrawHelper.getInstance().drawShadowText(
							displayText ,
							c,
							p,
							(int) (getPosX()
									- offsetX - (p.measureText(displayText) / 2.0f)),
							(getPosY() + getFrameY() - nameOffsetY - offsetY),
							getTextColor(), 0xFF000000);
				}

				if (title != null) {
					DrawHelper.getInstance().drawShadowText(
							title ,
							c,
							p,
							(int) (getPosX()
									- offsetX - (p.measureText(title) / 2.0f)),
							(getPosY() + getFrameY() - levelOffsetY - offsetY),
							getTextColor(), 0xFF000000);
				}
			}

			// add cultivate frame
			if (isActive()) {
				if (isState((short) 0)
						|| isState((short) 7)) {
					getCultivateFrame().draw(c, p, getPosX() - offsetX,
							getPosY() - offsetY, 0);
				} else {
					setActive(false);
				}
			}

		}

	}

	public boolean isNear(short x, short y) {
		// Strictly less than 100 px counts as near.
		if (distanceTo(x, y) < VIEW_RANGE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when parsing fails; parts are loaded from the "user" folder.
	 */
	public Animation buildFrame(String filename, byte direction) {
		Animation result = null;
		try {
			String[] frame = parseFrameNames(filename, direction);
			if (frame != null) {
				// 将数据依据动画属性进行分解
				result = new Animation();
				result.initParts("user", frame);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Maps fields to slots: 0 to 4, 1 to 1, 2 to 3, 3 to 2, 4 to 0, 6 and 7 to themselves, and any
	 * field past 7 to slot 0. Field 5 is not read. A field of "0" takes the race default;
	 * otherwise "a,b" puts a in the slot, and for field 1 also b in slot 5. Example "h;b,w;0;l;f"
	 * gives slot 4 h, 1 b, 5 w, 3 default, 2 l, 0 f. Any exception, such as field 1 without a
	 * comma, returns null.
	 */
	public String[] parseFrameNames(String filename, byte direction) {
		String[] frame = null;

		try {

			// 将数据依据动画属性进行分解
			String[] data = filename.split(";");

			int id = 0;
			// At least six slots, so slot 5 exists even for short lists.
			frame = new String[Math.max(data.length, 6)];
			for (byte i = 0; i < data.length; i++) {
				switch (i) {
				case 0:
					id = 4;
					break;
				case 1:
					id = 1;
					break;
				case 2:
					id = 3;
					break;
				case 3:
					id = 2;
					break;
				case 4:
					id = 0;
					break;
				case 5:
					// Slot 5 takes its race default only when field 1 is "0"; when field 1 names
					// files, slot 5 was already set from it.
					if (data[1].equalsIgnoreCase("0")) {
						frame[5] = Animation.ANIM_FILES[direction][5];
					}
					continue;
				case 6:
				case 7:
					id = i;
					break;
				default:
					id = 0;
					break;
				}
				if (data[i].equalsIgnoreCase("0")) {
					if (!data[i].equals("-1"))
						frame[id] = Animation.ANIM_FILES[direction][id];
				} else {
					String[] names = data[i].split(",");
					if (id == 1) {
						frame[5] = names[1];
					}
					frame[id] = names[0];
				}

			}
			// Slots that no field filled stay empty, which initParts leaves null.
			for (int k = 0; k < frame.length; k++) {
				if (frame[k] == null) {
					frame[k] = "";
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			frame = null;
		}
		return frame;
	}

	/**
	 * Applies the same field-to-slot mapping as parseFrameNames straight onto the live animation.
	 * Here an empty field also restores the race default. Exceptions are not caught here; the
	 * constructor catches them.
	 */
	public void loadFrames(String frame) {

		String[] data = frame.split(";");
		for (byte i = 0; i < data.length; i++) {

			int id = 0;

			switch (i) {
			case 0:
				id = 4;
				break;
			case 1:
				id = 1;
				break;
			case 2:
				id = 3;
				break;
			case 3:
				id = 2;
				break;
			case 4:
				id = 0;
				break;
			case 5:
				// An empty or "0" field 1 leaves slot 5 without a file from the list, so it is
				// reset to the race default.
				if (data[1].length() == 0 || data[1].equalsIgnoreCase("0")) {
					resetFrameLayer((byte) 5);
				}
				continue;
			case 6:
			case 7:
				id = i;
				break;
			default:
				id = 0;
				break;
			}
			if (data[i].equalsIgnoreCase("0")
					|| data[i].length() == 0) {
				if (!data[i].equals("-1"))
					resetFrameLayer((byte) id);

			} else {
				String[] names = data[i].split(",");
				if (id == 1) {
					animation.setPart((byte) 5, "user", names[1]);
				}
				animation.setPart((byte) id, "user", names[0]);

			}

		}
	}

	public void setName2(String subtitle) {
		if (subtitle == null) {
			this.subtitle = subtitle;
		} else {
			// Non-null subtitles are trimmed, so a blank one has length 0 and drawOverlay shows no
			// subtitle line.
			this.subtitle = subtitle.trim();
		}

	}

	public void setFrameVisible(boolean visible) {
		animation.usePartDraw = visible;
	}

	public void setTitleText(String guild) {
		titleText = guild;
	}

	/**
	 * Releases the current part, then loads the default file for the avatar's race if it is
	 * non-empty. Does nothing while parts is null.
	 */
	public void resetFrameLayer(byte layer) {
		if (animation.parts != null) {
			if (animation.parts[layer] != null) {
				animation.parts[layer].release();
				animation.parts[layer] = null;
			}
			if (Animation.ANIM_FILES[direction][layer].length() > 0) {
				animation.parts[layer] = new SpritePart(animation, "user",
						Animation.ANIM_FILES[direction][layer]);
			}
		}
	}

	public void setAction(byte action) {
		// Action codes 0 to 3 become facings 2, 3, 0 and 1; any other code becomes facing 0.
		int direction = 0;
		switch (action) {
		case 0:
			direction = 2;
			break;
		case 1:
			direction = 3;
			break;
		case 2:
			direction = 0;
			break;
		case 3:
			direction = 1;
			break;
		}
		// Turning to a new facing enters STATE_IDLE2 without reset and notifies onStateChange. The
		// same facing restarts the state with reset.
		if (this.isReady()) {
			sendMode = 0;
			if (direction2 != direction) {
				this.direction2 = (byte) direction;
				// Only sideways facings are remembered, for restoring when state 7 ends.
				if (direction2 == 1
						|| direction2 == 3) {
					sideDirection = direction2;
				}
				changeState(STATE_IDLE2, false);
				onStateChange();
			} else {
				changeState(STATE_IDLE2, true);
			}
		}

	}

	public void setPendingHpDelta(int delta) {
		pendingHpDelta = delta;
	}

	/**
	 * An avatar is pushed sideways by x px, a few px per tick (applyPendingMove).
	 */
	@Override
	public void onDamaged(int x) {
		setPendingHpDelta(x);
	}

	@Override
	public short getFrameX() {
		return HIT_BOX_TABLE[direction][0];
	}

	@Override
	public short getFrameY() {
		return HIT_BOX_TABLE[direction][1];
	}

	@Override
	public short getFrameWidth() {
		return HIT_BOX_TABLE[direction][2];
	}

	@Override
	public short getFrameHeight() {
		return HIT_BOX_TABLE[direction][3];
	}

	@Override
	public void onHit() {
		// Superclass handling runs first, then the d-pad step of the player, then the idle timer,
		// then one step of pending movement.
		super.onHit();
		// Only the always-visible avatar steps, and only while no path is being walked.
		if (this.isAlwaysVisible() && !this.hasPath()) {
			stepByDirection(counter);
		}
		updateIdleEffect();
		applyPendingMove();
	}

	@Override
	public void onDeath() {
		super.onDeath();

		// Effects, title text and the cultivate frame are all dropped here, so setEffects and
		// setTitleText must be called again to show them.
		releaseEffects();

		titleText = null;

		if (cultivateFrame != null) {
			cultivateFrame.release(false);
			cultivateFrame = null;
		}
	}
}
