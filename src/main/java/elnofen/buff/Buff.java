/*
 * Draws animated effects around a Fighter. Three AccountInfo strings each parse into a BuffEffect
 * array, and an optional icon is loaded as "buff/<serverAddress>.png". The state byte picks the
 * array to draw: 0 left, 1 top, 2 bottom, 3 finished, -1 none. Once data.expireTime passes, draw
 * moves the buff to the bottom array or to 3.
 */
package elnofen.buff;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.battle.state.SceneManager;
import elnofen.battle.sprite.Fighter;
import elnofen.model.AccountInfo;
import elnofen.io.DrawHelper;

public class Buff {
	public static final byte BUFF_TYPE_0 = 0;
	public static final byte BUFF_TYPE_1 = 1;
	public static final byte BUFF_TYPE_2 = 2;
	public static final byte BUFF_TYPE_3 = 3;
	public static final byte BUFF_NONE = -1;

	/**
	 * Parsed from data.token, data.sessionKey and data.notice; each stays null when its string is
	 * null, empty or "-1".
	 */
	public BuffEffect[] leftEffects = null;
	public BuffEffect[] topEffects = null;
	public BuffEffect[] bottomEffects = null;
	public short offsetX;
	public short expireTime;

	/**
	 * Set when any parsed entry has type 0; release then removes this buff from the scene.
	 */
	public boolean hasPermanent = false;
	public Fighter owner;
	private AccountInfo data = null;
	public byte state = 0;
	private Bitmap image = null;

	public Buff(Fighter owner, AccountInfo data) {
		this.owner = owner;
		this.data = data;
		this.hasPermanent = false;
		this.loadEffects(data);
		// A null or all-expired array is skipped, so if token yields nothing live but sessionKey
		// does, state starts at 1.
		if (!this.allExpired(this.leftEffects)) {
			this.state = 0;
		} else if (!this.allExpired(this.topEffects)) {
			this.state = 1;
		} else if (!this.allExpired(this.bottomEffects)) {
			this.state = 2;
		} else {
			this.state = -1;
		}
	}

	/**
	 * Skips the token array, so it starts at 1, 2 or -1; an exception midway is printed and leaves
	 * state at its initial 0.
	 */
	public Buff(Fighter owner, AccountInfo data, boolean workaround) {
		try {
			this.owner = owner;
			this.data = data;
			this.hasPermanent = false;
			this.topEffects = this.parseEffects(data.sessionKey);
			this.bottomEffects = this.parseEffects(data.notice);
			if (!data.serverAddress.equalsIgnoreCase("-1")) {
				this.image = DrawHelper.loadImage(new StringBuilder("buff/")
						.append(data.serverAddress).append(".png").toString());
			}
			if (!this.allExpired(this.topEffects)) {
				this.state = Buff.BUFF_TYPE_1;
			} else if (!this.allExpired(this.bottomEffects)) {
				this.state = Buff.BUFF_TYPE_2;
			} else {
				this.state = Buff.BUFF_NONE;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only effects whose type equals effectType are drawn, at owner position minus camera; layer 1
	 * adds getFrameY(). E.g. owner (100,200), frame Y 30, camera (40,50): layer 1 at (60,180),
	 * others at (60,150).
	 */
	private void drawLayer(Canvas canvas, Paint paint, int cameraX,
			int cameraY, BuffEffect[] buffEffects, byte effectType) {
		if (buffEffects != null) {
			for (int i = 0; i < buffEffects.length; i++) {
				if (buffEffects[i] != null && buffEffects[i].type == effectType) {
					if (buffEffects[i].layer == 1) {
						buffEffects[i].draw(
								canvas,
								paint,
								this.owner.getPosX() - cameraX,
								this.owner.getPosY() + this.owner.getFrameY()
										- cameraY);
					} else {
						buffEffects[i].draw(canvas, paint, this.owner.getPosX()
								- cameraX, this.owner.getPosY() - cameraY);
					}
				}
			}
		}
	}

	/**
	 * Returns false at the first non-null unexpired effect; a null or empty array, or one holding
	 * only nulls, counts as expired.
	 */
	private boolean allExpired(BuffEffect[] buffEffects) {
		boolean flag = false;
		if (buffEffects != null && buffEffects.length > 0) {
			for (int i = 0; i < buffEffects.length; i++) {
				if (buffEffects[i] != null && !buffEffects[i].expired) {
					return flag;
				}
			}
		}
		return true;
	}

	/**
	 * Entries split on ";" as "animationId,type[,layer]": "a,0,1;b,2" gives a type 0 layer 1
	 * effect, which sets hasPermanent, and a type 2 layer 0 one. Entries with under two fields
	 * leave null slots; a non-numeric number throws NumberFormatException to the caller.
	 */
	private BuffEffect[] parseEffects(String buff) {
		BuffEffect[] buffEffects = null;
		if (buff != null && buff.length() > 0
				&& !buff.equalsIgnoreCase("-1")) {
			String[] arrStr = buff.split(";");
			if (arrStr != null && arrStr.length > 0) {
				buffEffects = new BuffEffect[arrStr.length];
				for (int i = 0; i < arrStr.length; i++) {
					String[] arrStr1 = arrStr[i].split(",");
					if (arrStr1.length > 1) {
						byte type = Byte.valueOf(arrStr1[1]).byteValue();
						if (arrStr1.length > 2) {
							buffEffects[i] = new BuffEffect("buff",
									arrStr1[0], type,
									Byte.valueOf(arrStr1[2]).byteValue());
						} else {
							buffEffects[i] = new BuffEffect("buff",
									arrStr1[0], type);
						}
						if (type == 0) {
							this.hasPermanent = true;
						}
					}
				}
			}
		}
		return buffEffects;
	}

	private void loadEffects(AccountInfo data) {
		try {
			this.leftEffects = this.parseEffects(data.token);
			this.topEffects = this.parseEffects(data.sessionKey);
			this.bottomEffects = this.parseEffects(data.notice);
			if (!data.serverAddress.equalsIgnoreCase("-1")) {
				// A failed icon load falls back to a fixed image, while a parse failure above
				// skips the icon and leaves later arrays unset.
				try {
					this.image = null;
					this.image = DrawHelper.loadImage(new StringBuilder(
							"buff/").append(data.serverAddress)
							.append(".png").toString());
				} catch (Exception ex) {
					this.image = DrawHelper.loadImage("buff/bi_biyou.png");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Moves 0 to 1 once the left array is spent and 2 to 3 once the bottom one is; the recursive
	 * call re-checks the new state, and 1, 3 and -1 stay unchanged.
	 */
	private void advanceState() {
		switch (this.state) {
		case 0:
			if (this.allExpired(this.leftEffects)) {
				this.state = 1;
				this.advanceState();
			}
			break;
		case 2:
			if (this.allExpired(this.bottomEffects)) {
				this.state = 3;
				this.advanceState();
			}
			break;
		}
	}

	public Bitmap getImage() {
		return this.image;
	}

	/**
	 * Copies only level and expireTime into the held data, so a later isExpired sees the new
	 * expiry.
	 */
	public void applyInfo(AccountInfo data) {
		this.data.level = data.level;
		this.data.expireTime = data.expireTime;
	}

	public boolean drawIcon(Canvas canvas, Paint paint, int x, int y) {
		if (this.image != null) {
			canvas.drawBitmap(this.image, x, y, paint);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false without drawing when the owner's mode is 4, and true right after expire() on a
	 * lapsed buff; otherwise returns whether state is 3.
	 */
	public boolean draw(Canvas canvas, Paint paint, int offsetX, int offsetY, byte buffType, boolean workaround) {
		try {
			if (this.owner.getMode() == 4) {
				return false;
			}
			if (this.isExpired()) {
				this.expire();
				return true;
			}
			// The top array gets offsetY - 20, placing it 20 px lower on the canvas; advanceState
			// runs only when workaround is true.
			if (this.state != Buff.BUFF_TYPE_3 && this.state != Buff.BUFF_NONE) {
				switch (this.state) {
				case Buff.BUFF_TYPE_0:
					this.drawLayer(canvas, paint, offsetX, offsetY,
							this.leftEffects, buffType);
					break;
				case Buff.BUFF_TYPE_1:
					this.drawLayer(canvas, paint, offsetX, offsetY - 20,
							this.topEffects, buffType);
					break;
				case Buff.BUFF_TYPE_2:
					this.drawLayer(canvas, paint, offsetX, offsetY,
							this.bottomEffects, buffType);
					break;
				default:
					break;
				}
				if (workaround) {
					this.advanceState();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return this.state == Buff.BUFF_TYPE_3;
	}

	public String getNickName() {
		return this.data.nickName;
	}

	public String getServerName() {
		return this.data.serverName;
	}

	public boolean isExpired() {
		return this.data.expireTime < System.currentTimeMillis();
	}

	/**
	 * Jumps to the bottom array if it still has a live effect, else marks the buff finished.
	 */
	public void expire() {
		if (!this.allExpired(this.bottomEffects)) {
			this.state = Buff.BUFF_TYPE_2;
		} else {
			this.state = Buff.BUFF_TYPE_3;
		}
	}

	public AccountInfo toData() {
		return this.data;
	}

	public Fighter getOwner() {
		return this.owner;
	}

	public void release() {
		// Permanent buffs are taken off the scene's overlays before the fields below are cleared,
		// since the scene draws them through owner and data.
		if (this.hasPermanent) {
			SceneManager.getInstance().removeEffect(this);
		}
		// After this, calls that read owner or data throw NullPointerException, which draw catches
		// and prints.
		this.owner = null;
		this.image = null;
		this.data = null;
	}
}
