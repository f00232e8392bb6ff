/*
 * Fighter is a combat sprite that keeps three lazily created Buff layers, a list of FloatingText
 * numbers, EffectSprite popups, an optional EventScript controller and a pushback state. Server
 * updates come in through applyEffect, applyMessage and applyUnitData, which set states, actions
 * and buffs. onHit runs the per-tick work: controller refresh, the pushback step and the delay
 * timeout. draw paints buff layer 1, then the sprite, then buff layer 2, popups and numbers, and
 * paints nothing while getMode() is 4. stateType, read by the byte overload of isState, is a
 * separate value from the state tested by the inherited short overload.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.core.BitmapCache;
import elnofen.buff.Buff;
import elnofen.core.effect.FloatingText;
import elnofen.effect.EffectSprite;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.MapLayer;
import elnofen.battle.state.MapManager;
import elnofen.battle.state.SceneManager;
import elnofen.battle.state.TeleportController;
import elnofen.battle.Combatant;
import elnofen.battle.EventScript;
import elnofen.battle.ScriptManager;
import elnofen.data2.RoleSession;
import elnofen.model.AccountInfo;
import elnofen.model.YuanbaoUpdate;
import elnofen.io.DrawHelper;

import java.util.Vector;

public class Fighter extends PathWalker implements Combatant {
	// 动作状态
	public static final byte STATE_IDLE2 = 0;
	public static final byte STATE_MOVE2 = 1; // 移动
	public static final byte STATE_ATTACK2 = 2;
	public static final byte STATE_SKILL2 = 3;
	public static final byte STATE_HIT2 = 4;
	public static final byte STATE_GUARD = 5;
	public static final byte STATE_DEAD2 = 6;

	/**
	 * Created on first use by getAnimations; onDeath reads the field directly, so it may still be
	 * null then.
	 */
	Vector animations = null;
	public final Vector popups = new Vector();

	/**
	 * Band of getDamage() values in which getBatchLimit moves the fighter; set by setRange.
	 */
	private byte rangeMin, rangeMax;

	private byte rangeStep;// 推移距离

	public Vector[] effectLists = null;// 按层存放的效果列表

	private static final int EFFECT_LAYERS = 2;
	public EventScript controller = null;
	/**
	 * Wall-clock time in milliseconds checked by updateDelay; 0 means no pending timeout.
	 */
	public long delayUntil = 0;

	/**
	 * Written only by setMode and compared by isState(byte).
	 */
	public byte stateType = 0;

	/**
	 * True from a successful setRange until getBatchLimit passes rangeMax or the next
	 * onAnimationEnd.
	 */
	private boolean rangeActive = false;

	public Fighter(String name, String title, short posX, short posY,
			byte direction, String subtitle, String spriteCode) {
		super(name, title, posX, posY, direction, subtitle, spriteCode);
	}

	/**
	 * Icons start at layer 1, so layer 0 buffs get no status icon. Each icon drawn moves x by 20
	 * px, and each layer adds a 10 px gap.
	 */
	private void drawEffects(Canvas canvas, Paint paint, int x, int y) {
		for (byte index = 1; index < getEffectLists().length; index++) {
			for (int i = 0; i < getEffects(index).size(); i++) {
				if (((Buff) getEffects(index).elementAt(i)).drawIcon(canvas,
						paint, x, y)) {
					x += 20;
				}
			}
			x += 10;
		}
	}

	public Vector getAnimations() {
		if (animations == null) {
			animations = new Vector();
		}
		return animations;
	}

	/**
	 * The three isState calls use the byte overload and test stateType. state2 must be idle, move
	 * or the unnamed state 7.
	 */
	public boolean isFree() {
		return !isState((byte) 1) && !isState((byte) 2)
				&& !isState((byte) 3)
				&& (state2 == Fighter.STATE_IDLE2 || state2 == 7 || state2 == Fighter.STATE_MOVE2);
	}

	@Override
	public boolean isActive2() {
		return animation == null ? false : animation.flipped;
	}

	/**
	 * The index only advances when nothing was removed, so the element that shifts into slot i is
	 * also checked.
	 */
	public void removeFinishedAnimations() {
		for (int i = 0; i < getAnimations().size();) {
			if (((FloatingText) getAnimations().elementAt(i)).isExpired()) {
				((FloatingText) getAnimations().elementAt(i)).release();
				getAnimations().removeElementAt(i);
			} else {
				i++;
			}
		}
	}

	/**
	 * isState((short) 2) is the inherited overload, not stateType. The timeout only returns the
	 * fighter to idle while it is in that state.
	 */
	public void updateDelay() {
		if (delayUntil > 0 && isState((short) 2)
				&& delayUntil <= System.currentTimeMillis()) {
			delayUntil = 0;
			changeState(Fighter.STATE_IDLE2, true);
		}
	}

	public void updateController() {
		if (controller != null) {
			controller.refresh();
		}
	}

	public void clearEffects() {
		for (int i = 1; i < getEffectLists().length; i++) {
			if (getEffectLists()[i] != null) {
				for (int j = 0; j < getEffectLists()[i].size(); j++) {
					((Buff) getEffectLists()[i].elementAt(j)).release();
				}
				getEffectLists()[i].removeAllElements();
			}
		}
	}

	@Override
	public void onStateChange() {
		// On a safe map the movement direction picks the frame set; elsewhere the combat facing
		// does. Directions 1 and 3 share one frame set and differ only through the mirroring in
		// getFrameX and getFrameWidth.
		byte dir = MapManager.getInstance().isSafe() ? direction2 : facing;
		switch (state2) {
		case STATE_IDLE2:
			switch (dir) {
			case 0:
				setState((byte) 0);
				break;
			case 1:
			case 3:
				setState((byte) 2);
				break;
			case 2:
				setState((byte) 1);
				break;
			}
			break;
		case STATE_MOVE2:
			switch (dir) {
			case 0:
				setState((byte) 3);
				break;
			case 1:
			case 3:
				setState((byte) 5);
				break;
			case 2:
				setState((byte) 4);
				break;
			}
			break;
		case STATE_HIT2:
			setState((byte) 7);
			break;
		case STATE_DEAD2:
		// Both the dead state and state 9 use frame set 9, so a fighter that drops straight to 9
		// shows the same frames.
		case 9:
			setState((byte) 9);
			break;
		case STATE_GUARD:
			setState((byte) 8);
			break;
		case STATE_ATTACK2:
			setState((byte) 6);
			break;
		case 7:
			setState((byte) 11);
			break;
		}
	}

	/**
	 * Leaving inherited state 8 first returns to idle, so the fighter is not left in that state
	 * once its controller is gone.
	 */
	public void resetController() {
		if (isState((short) 8)) {
			changeState(Fighter.STATE_IDLE2, true);
		}
		if (controller != null) {
			controller.dispose();
			controller.release();
			controller = null;
		}
	}

	/**
	 * Codes are compared case-insensitively, and only the first matching buff is returned.
	 */
	public Buff findEffect(String code, byte layer) {
		if (getEffects(layer) != null) {
			for (int i = 0; i < getEffects(layer).size(); i++) {
				if (code.equalsIgnoreCase(((Buff) getEffects(layer)
						.elementAt(i)).toData().password)) {
					return (Buff) getEffects(layer).elementAt(i);
				}
			}
		}
		return null;
	}

	/**
	 * m comes from applyEffect (update code 20). Actions 1 and 4 also start a pushback, with x as
	 * the distance for a Summon; other fighters take the distance from the AvatarSprite tables
	 * indexed by direction.
	 */
	public void performAction(byte m, int x) {
		switch (m) {
		case 0:
			resetController();
			changeState((byte) 0, true);
			break;
		case 1:
			resetController();
			changeState((byte) 5, true);
			if (this instanceof AvatarSprite) {
				AvatarSprite avatar = (AvatarSprite) this;
				setRange(SpriteActor.ICON_OFFSET_X[avatar.direction],
						SpriteActor.ICON_LEVEL[avatar.direction],
						SpriteActor.ANIM_FRAMES[avatar.direction]);
			} else if (this instanceof Summon) {
				setRange(x, ((Summon) this).rangeMin2,
						((Summon) this).rangeMax2);
			}
			break;
		case 2:
			changeState((byte) 2, true);
			// changeState(2) returns early during inherited state 8, but onDamaged still runs.
			onDamaged(x);
			break;
		case 3:
			delayUntil = 0;
			changeState((byte) 2, true);
			break;
		case 4:
			resetController();
			clearEffects();
			changeState((byte) 6, true);
			if (this instanceof AvatarSprite) {
				AvatarSprite avatar = (AvatarSprite) this;
				setRange(SpriteActor.ICON_OFFSET_X[avatar.direction],
						SpriteActor.ICON_LEVEL[avatar.direction],
						SpriteActor.ANIM_FRAMES[avatar.direction]);
			} else if (this instanceof Summon) {
				setRange(x, ((Summon) this).rangeMin2,
						((Summon) this).rangeMax2);
			}
			// A dying Summon that is the current selection is taken out of the scene, the
			// selection is cleared and the teleport controller is reset.
			if (this instanceof Summon
					&& this == GameScene.getInstance().selected) {
				GameScene.getInstance().getSceneObjects().removeElement(this);
				GameScene.getInstance().selected = null;
				TeleportController.getInstance().reset();
			}
			break;
		}
	}

	@Override
	public void changeState(byte state, boolean reset) {
		// During action 8 an attack request is dropped entirely and the controller keeps running.
		// Death ends the controller and the path, and an invisible fighter goes straight to state 9.
		switch (state) {
		case 2:
			if (!isState((short) 8)) {
				resetController();
			} else {
				return;
			}
			break;
		case 6:
			resetController();
			clearPath();
			if (!visible) {
				changeState((byte) 9, true);
				return;
			}
			break;
		}
		super.changeState(state, reset);
	}

	/**
	 * No pushback is set when the distance fits within the band. Example: range 30, min 2, max 5
	 * gives a step of 30 / 3 = 10 px and shifts every path point by 30. range 3 with the same band
	 * is ignored because 3 <= 3.
	 */
	public void setRange(int range, byte min, byte max) {
		if (range == 0 || Math.abs(range) <= max - min) {
			return;
		}
		if (max > min) {
			// Integer division truncates, and the byte cast wraps any step outside -128..127.
			rangeStep = (byte) (range / (max - min));
		} else {
			rangeStep = (byte) range;
		}
		rangeMin = min;
		rangeMax = max;
		rangeActive = true;
		if (hasPath()) {
			for (int i = 0; i < getPath().size(); i++) {
				((GridPoint) getPath().elementAt(i)).gridX += range;
			}
		}
	}

	/**
	 * The new value of attribute 6 is clamped to 0..attribute 4. Example: 50 + 40 with a cap of 80
	 * stores 80, but the floating text still shows 40. A delta of 0 changes nothing and shows
	 * nothing.
	 */
	public void changeHealth(int health, boolean drain) {
		if (health != 0) {
			int val = getAttribute(6) + health;
			if (val < 0) {
				val = 0;
			}
			setAttribute(6,
					val > getAttribute(4) ? getAttribute(4)
							: val);
			if (health > 0) {
				addAnimation(new FloatingText(this, (byte) 1, health));
			} else {
				// A loss is recorded in pendingDrain as a positive amount. FloatingText kind 6
				// marks a drain and kind 2 a plain hit.
				pendingDrain = Math.abs(health);
				if (drain) {
					addAnimation(new FloatingText(this, (byte) 6,
							health));
				} else {
					addAnimation(new FloatingText(this, (byte) 2,
							health));
				}
			}
		}
	}

	@Override
	public void drawStatus(Canvas g, Paint paint, int x, int y) {
		super.drawStatus(g, paint, x, y);
		drawEffects(g, paint, x + 20, y + 50);
	}

	/**
	 * Example fill: x 10, maxX 70, health 30 of 120 gives a bar to 10 + 60 * 30 / 120 = 25. A
	 * maximum of 0 draws no fill, and health above the maximum fills the whole width.
	 */
	public void drawHealthBar(Canvas g, Paint paint, int x, int y, int maxX) {
		paint.setStyle(Paint.Style.FILL);
		int p = maxX - x;
		paint.setColor(Color.rgb(212, 11, 11));
		if (getAttribute(4) != 0) {
			if (getAttribute(6) > getAttribute(4)) {
				g.drawRect(x, y + 3, maxX, y + 3 + 2, paint);
			} else {
				g.drawRect(
						x,
						y + 3,
						x + (p * Math.max(getAttribute(6),
								0) / getAttribute(4)),
						y + 3 + 2, paint);
			}
		}
		// The end caps and the tiled image 20 are drawn after the fill, on top of it.
		g.drawBitmap(BitmapCache.getInstance().getImage(19), x - 9, y, paint);
		DrawHelper
				.getInstance()
				.drawTransformedBitmap(
						g,
						BitmapCache.getInstance().getImage(19),
						0,
						0,
						9,
						8,
						2,
						maxX, y, paint);
		// Image 20 is drawn once per pixel column; this advances the parameter x itself.
		while (x < maxX) {
			g.drawBitmap(BitmapCache.getInstance().getImage(20), x, y, paint);
			x++;
		}
	}

	@Override
	public void draw(Canvas g, Paint paint, short x, short y) {
		// Mode 4 is set by playAnimation(4) when a dead fighter finishes its animation, which
		// hides it.
		if (getMode() != 4) {
			drawEffectsLayer(g, paint, x, y, (byte) 1, false);
			super.draw(g, paint, x, y);
			drawEffectsLayer(g, paint, x, y, (byte) 2, true);
			drawPopups(g, paint, x, y);
			drawAnimations(g, paint, x, y);
		}
	}

	public void drawEffectsLayer(Canvas g, Paint paint, short x, short y,
			byte layer, boolean alllayer) {
		// Every layer is drawn on each pass. Only the layer 2 pass releases a buff whose draw
		// returns true and removes it, without advancing i.
		for (byte index = 0; index < getEffectLists().length; index++) {
			if (getEffects(index).size() > 0) {
				byte i = 0;
				while (i < getEffects(index).size()) {
					if (((Buff) getEffects(index).elementAt(i)).draw(g, paint,
							x, y, layer, alllayer)) {
						if (layer == 2) {
							((Buff) getEffects(index).elementAt(i)).release();
							getEffects(index).removeElementAt(i);
							continue;
						}
					}
					i++;
				}
			}
		}
	}

	public void addAnimation(FloatingText animation) {
		getAnimations().addElement(animation);
	}

	public void addPopup(EffectSprite sprite) {
		getPopups().addElement(sprite);
	}

	/**
	 * A target at the same x or to the left gives direction 1, and one to the right gives 3.
	 * Facing is set to the same value.
	 */
	public void updateFacing(Fighter target) {
		try {
			if (target != null) {
				direction2 = target.getPosX() - getPosX() > 0 ? (byte) 3
						: (byte) 1;
				facing = direction2;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void applyEffect(YuanbaoUpdate update) {
		super.applyEffect(update);
		// Update code 20 carries an action number for performAction, with no distance.
		if (update.code == 20) {
			performAction((byte) update.value, 0);
		}
	}

	public void applyUnitData(AccountInfo info, byte layer) {
		try {
			switch (info.type) {
			// Only type 2 adds a buff here. That buff is built with the extra true flag and starts
			// with state 1.
			case 2:
				Buff buff = new Buff(this, info, true);
				buff.state = 1;
				addEffect(buff, layer);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addPopupText(String text, int color, int x) {
		addPopup(new EffectSprite(text, color, x));
	}

	@Override
	public void onAnimationEnd() {
		// Ending any animation stops an active pushback.
		if (rangeActive) {
			rangeActive = false;
		}
		// The dead animation ends by setting mode 4, which makes draw skip this fighter.
		if (isState((short) 6)) {
			playAnimation((byte) 4);
		} else if (isState((short) 8)) {
			// With a controller, inherited state 8 hands control to it; without one, the fighter
			// returns to idle.
			if (controller != null) {
				controller.poll();
			} else {
				changeState(Fighter.STATE_IDLE2, true);
			}
		} else if (!isState((short) 0)
				&& !isState((short) 1)
				&& !isState((short) 9)) {
			changeState(Fighter.STATE_IDLE2, true);
		}
	}

	public byte getMode() {
		return (byte) getAttribute(20);
	}

	/**
	 * Modes 0 to 3 drop the controller before going idle, but mode 4 keeps it. A mode outside 0..4
	 * is stored without any state change. Repeating the current mode does nothing.
	 */
	public void setMode(byte mode, int time) {
		if (this.stateType != mode) {
			switch (mode) {
			case 0:
				resetController();
				changeState(Fighter.STATE_IDLE2, true);
				break;
			case 1:
				resetController();
				changeState(Fighter.STATE_IDLE2, true);
				break;
			case 2:
				resetController();
				changeState(Fighter.STATE_IDLE2, true);
				break;
			case 3:
				resetController();
				changeState(Fighter.STATE_IDLE2, true);
				break;
			case 4:
				changeState(Fighter.STATE_IDLE2, true);
				break;

			}
			// If this fighter is the session's pending mover, its stored mode is kept in step.
			if (name.equalsIgnoreCase(String.valueOf(RoleSession.getInstance().pendingMove.id))) {
				RoleSession.getInstance().pendingMove.stateType = mode;
			}
			stateType = mode;
		}
	}

	public Vector getPopups() {
		return popups;
	}

	public Vector[] getEffectLists() {
		if (effectLists == null) {
			effectLists = new Vector[3];
		}
		return effectLists;
	}

	public void onDamaged(int x) {
	}

	/**
	 * A non-null userName shows as floating text first. Type 3 expires matching buffs, 2 adds a
	 * new one, and 1 updates matching ones.
	 */
	public void applyMessage(AccountInfo info, byte layer) {
		if (info.userName != null) {
			addAnimation(new FloatingText(this, info.userName));
		}
		switch (info.type) {
		case 3:
			stopEffect(info.password, layer);
			break;
		case 2:
			createEffect(info, layer);
			break;
		case 1:
			updateEffect(info, layer);
			break;
		}
	}

	public void stopEffect(String passWord, byte layer) {
		for (int i = 0; i < getEffects(layer).size(); i++) {
			if (passWord.equalsIgnoreCase(((Buff) getEffects(layer)
					.elementAt(i)).toData().password)) {
				((Buff) getEffects(layer).elementAt(i)).expire();
			}
		}
	}

	public void playAnimation(byte m) {
		setAttribute(20, m);
	}

	/**
	 * The new x is clamped to 1..map pixel width − 1. Example: x 5 with val −10 becomes 1. The
	 * move is dropped if that cell is blocked.
	 */
	public void moveBy(int val) {
		short newX = (short) (getPosX() + val);
		short pos = (newX < 1 ? 1 : newX);
		if (pos >= MapManager.getInstance().getPixelWidth()) {
			pos = (short) (MapManager.getInstance().getPixelWidth() - 1);
		}
		if (!MapLayer.getInstance().isBlocked(pos, getPosY())) {
			setX(pos);
			// A fighter that is always visible pulls the camera along with it.
			if (isAlwaysVisible()) {
				SceneManager.getInstance().focusOn(this);
			}
		}
	}

	/**
	 * Popups are drawn relative to the fighter's own position minus the camera offset. Finished
	 * popups are released and removed in the same pass.
	 */
	public void drawPopups(Canvas g, Paint paint, short x, short y) {
		if (getPopups().size() > 0) {
			for (int i = 0; i < getPopups().size();) {
				EffectSprite sprite = (EffectSprite) getPopups().elementAt(i);
				if (sprite.isFinished()) {
					sprite.release();
					getPopups().removeElementAt(i);
					continue;
				}
				if (sprite != null) {
					sprite.draw(g, paint, getPosX() - x, getPosY() - y);
				}
				i++;
			}
		}
	}

	public void drawAnimations(Canvas g, Paint paint, short x, short y) {
		for (int i = 0; i < getAnimations().size();) {
			FloatingText animation = (FloatingText) getAnimations().elementAt(
					i);
			if (animation.isExpired()) {
				animation.release();
				getAnimations().removeElementAt(i);
			} else {
				animation.draw(g, paint, x, y);
				i++;
			}
		}
	}

	public void showChat(String chatText) {
		ScriptManager.getInstance().setScript(this, chatText);
	}

	public void updateEffect(AccountInfo info, byte layer) {
		// getEffects returns null only for layer 3 or higher. addEffect then ignores the new buff,
		// so such a layer never stores anything.
		if (getEffects(layer) == null) {
			createEffect(info, layer);
		} else {
			for (int i = 0; i < getEffects(layer).size(); i++) {
				if (info.password
						.equalsIgnoreCase(((Buff) getEffects(layer)
								.elementAt(i)).toData().password)) {
					((Buff) getEffects(layer).elementAt(i)).applyInfo(info);
				}
			}
		}
	}

	/**
	 * All three slots are created on demand. A layer at or beyond 3 returns null instead of a
	 * list.
	 */
	public Vector getEffects(byte layer) {
		Vector effectList = null;
		if (layer < getEffectLists().length) {
			if (effectLists[layer] == null) {
				effectLists[layer] = new Vector();
			}
			effectList = effectLists[layer];
		}
		return effectList;
	}

	public void addMana(int mana) {
		if (mana != 0) {
			setAttribute(7,
					getAttribute(7) + mana);
			addAnimation(new FloatingText(this, (byte) 3, mana));
		}
	}

	public void createEffect(AccountInfo info, byte layer) {
		Buff effect = new Buff(this, info);
		addEffect(effect, layer);
	}

	public void addEffect(Buff effect, byte layer) {
		if (getEffects(layer) != null) {
			getEffects(layer).addElement(effect);
			// Permanent buffs are also registered with the SceneManager, in addition to this
			// fighter's own list.
			if (effect.hasPermanent) {
				SceneManager.getInstance().addEffect(effect);
			}
		}
	}

	public void addEnergy(int energy) {
		if (energy != 0) {
			setAttribute(21,
					getAttribute(21) + energy);
			addAnimation(new FloatingText(this, (byte) 8, energy));
		}
	}
	
	public boolean isState(byte state) {
		return stateType == state;
	}

	/**
	 * While mirrored, the frame's left and right bounds are swapped and negated. Example: bounds
	 * −20..30 become −30..20.
	 */
	@Override
	public short getFrameX() {
		return isActive2() ? (short) (-super.getFrameWidth()) : super
				.getFrameX();
	}

	@Override
	public short getFrameWidth() {
		return isActive2() ? (short) (-super.getFrameX()) : super
				.getFrameWidth();
	}

	@Override
	public void onHit() {
		super.onHit();
		updateController();
		// The pushback step runs before the delay check on every hit tick.
		getBatchLimit();
		updateDelay();
	}

	@Override
	public void onDeath() {
		super.onDeath();
		if (animations != null) {
			for (int i = 0; i < animations.size(); i++) {
				((FloatingText) animations.elementAt(i)).release();
			}
			animations.removeAllElements();
		}
		// The cached bar rectangles are dropped, so nothing from before the death is reused.
		hpBarRect = null;
		mpBarRect = null;
		gaugeRect = null;
	}

	// 检测连续移动控制
	public void getBatchLimit() {
		// Each hit tick moves the fighter by rangeStep while getDamage() is in [rangeMin,
		// rangeMax). Reaching rangeMax ends the pushback.
		if (rangeActive) {
			if (getDamage() >= rangeMax) {
				rangeActive = false;
			} else if (getDamage() >= rangeMin) {
				moveBy((int) rangeStep);
			}
		}
	}
}
