/*
 * A short-lived battle label anchored to a Fighter. The constructor places it 90 units above the
 * owner and records its creation time, and draw renders it by type and moves it up on each call.
 * isExpired reports when a second has passed, so the caller can drop the label and call release.
 * Types 1 to 4, 6 and 8 draw the zOrder value with a digit strip from BitmapCache, type 7 draws a
 * supplied bitmap and type 9 draws text.
 */
package elnofen.core.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.core.BitmapCache;
import elnofen.battle.sprite.Fighter;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;

/**
 * 类FloatingText.java的实现描述：战斗中浮动消息特效
 * 
 */
public class FloatingText {
	// 文字类型
	public final static byte TYPE_1 = 1;
	public final static byte TYPE_2 = 2;
	public final static byte TYPE_3 = 3;
	public final static byte TYPE_4 = 4;
	public final static byte TYPE_5 = 5;
	public final static byte TYPE_6 = 6;
	public final static byte TYPE_7 = 7;
	public final static byte TYPE_8 = 8;
	public final static byte TYPE_9 = 9;
	public final static byte RISE_STEP = 2;
	// 显示时间（毫秒）
	public final static short LIFETIME_MS = 1000;
	public byte type;
	// 拥有者
	public Fighter owner;
	// 图片
	public Bitmap image;
	// X坐标
	public short x;
	// Y坐标
	public short y;
	// 显示的数值
	public int zOrder;
	// 创建时间
	public long createTime;

	// 文字内容
	public String text;

	public FloatingText(final Fighter owner, final byte type, final int zOrder) {
		this.owner = owner;
		this.zOrder = zOrder;
		this.type = type;
		this.x = owner.getPosX();
		// 拥有者上方
		this.y = (short) (owner.getPosY() - 90);

		initType(this.type);
		createTime = System.currentTimeMillis();
	}

	public FloatingText(final Fighter owner, final Bitmap bitmap) {
		this(owner, TYPE_7, 0);
		// Here y becomes an offset rather than a position: the TYPE_7 branch adds it to the
		// owner's current y plus 30, so the bitmap follows the owner. With the owner at 300, its
		// centre starts at 240 before the camera offset.
		this.y = -90;
		this.image = bitmap;
	}

	// 浮动文字
	public FloatingText(final Fighter owner, final String text) {
		this(owner, TYPE_9, 0);
		this.text = text;
	}

	// 生成战斗特效
	private void initType(final byte _type) {
		switch (_type) {
		case TYPE_1:
		case TYPE_2:
		case TYPE_3:
		case TYPE_4:
		case TYPE_5:
		case TYPE_6:
		case TYPE_7:
		case TYPE_8:
		case TYPE_9:
		default:
			break;
		}
	}

	public short getX() {
		return x;
	}

	public void setX(final int _x) {
		this.x = (short) _x;
	}

	// 画特效
	public void draw(final Canvas canvas, final Paint paint, final short x,
			final short y) {
		// The x and y parameters are the camera offset and are subtracted from the stored
		// position, so the stored coordinates stay in world space.
		switch (type) {
		case TYPE_1:
			DrawHelper.getInstance().drawNumber(
					canvas,
					paint,
					BitmapCache.getInstance()
							.getImage(BitmapCache.NUM_GREEN), zOrder,
					this.x - x, this.y - y);
			break;
		case TYPE_2:
			DrawHelper.getInstance().drawNumber(
					canvas,
					paint,
					BitmapCache.getInstance().getImage(BitmapCache.NUM_RED),
					zOrder, this.x - x, this.y - y);
			break;
		case TYPE_3:
			// Drawn 20 units lower than the other number types.
			DrawHelper.getInstance().drawNumber(
					canvas,
					paint,
					BitmapCache.getInstance().getImage(BitmapCache.NUM_BLUE),
					zOrder, this.x - x, this.y - y + 20);
			break;
		case TYPE_4:
			DrawHelper.getInstance().drawNumber(
					canvas,
					paint,
					BitmapCache.getInstance().getImage(BitmapCache.NUM_GOLD),
					zOrder, this.x - x, this.y - y);
			break;
		case TYPE_5:
			break;
		case TYPE_6:
			DrawHelper
					.getInstance()
					.drawNumber(
							canvas,
							paint,
							BitmapCache.getInstance().getImage(
									BitmapCache.NUM_CRIT), zOrder, this.x - x,
							this.y - y);
			// Runs on every frame this label is drawn until it expires, not just once.
			NetGameActivity.instance.gameView.onCriticalHit();
			break;
		case TYPE_7:
			if (image != null) {
				canvas.drawBitmap(image, owner.getPosX() - x
						- (image.getWidth() >> 1), owner.getPosY()
						+ 30 + this.y - y
						- (image.getHeight() >> 1), paint);
			}
			break;
		case TYPE_8:
			DrawHelper.getInstance().drawNumber(
					canvas,
					paint,
					BitmapCache.getInstance()
							.getImage(BitmapCache.NUM_ZONG), zOrder, this.x - x,
					this.y - y);
			break;
		case TYPE_9:
			paint.setColor(Color.YELLOW);
			canvas.drawText(text, this.x - x - paint.measureText(text) / 2,
					this.y - y, paint);
			break;
		}
		// Every type rises two units per call, including TYPE_5, which draws nothing. The distance
		// travelled therefore depends on the frame rate within the fixed lifetime.
		this.y -= 2;
	}

	public short getY() {
		return y;
	}

	public void setY(final int _y) {
		this.y = (short) _y;
	}

	public void release() {
		owner = null;
		image = null;
		image = null;
		text = null;
	}

	// 特效是否结束
	public boolean isExpired() {
		return (System.currentTimeMillis() - createTime) > LIFETIME_MS;
	}
}
