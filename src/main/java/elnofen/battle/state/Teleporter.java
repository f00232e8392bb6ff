/*
 * Draws a map marker built from two layered animations and an optional multi-line label, using its
 * ItemData's level field as x and power as y. draw recomputes visibility against the camera, and
 * interact relies on that flag, so draw must run before interact gives a useful answer. When the
 * avatar stands close, interact plays an effect from the data's fields and reports whether the
 * game scene is idle-ready. release frees both animations and the data, after which no other
 * method may be called.
 */
package elnofen.battle.state;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.render.Renderable;
import elnofen.io.DrawHelper;
import elnofen.model.ItemData;

public class Teleporter implements Renderable {
	private static final byte HIT_RANGE = 24;
	private Animation spriteA;
	private Animation spriteB;
	private ItemData npc;
	private boolean visible;

	public Teleporter(ItemData npc) {
		super();
		this.spriteA = null;
		this.spriteB = null;
		this.npc = null;
		this.npc = npc;
	}

	private boolean isNear(short posX, short posY) {
		boolean result = false;
		// The bounds are strict: a point exactly 24 pixels away on either axis does not count.
		if(posX > this.getX() - 24 && posX < this.getX() + 24 && posY > this.getLayer() - 24 && posY < this.getLayer() + 24) {
			result = true;
		}
		return result;
	}

	private void drawLabel(Canvas canvas, Paint paint, short offsetX, short offsetY) {
		try {
			String label = this.npc.extra;
			if(label != null && !label.equals("null")) {
				paint.setTextSize(20f);
				// lines are separated by a literal "/n"
				String separator = "/n";
				String[] lines = label.split(separator);
				int i;
				for(i = 0; true; ++i) {
					if(i >= lines.length) {
						break;
					}

					int textX = ((int)(((float)(this.getX() - offsetX)) - paint.measureText(lines[i]) / 2f));
					int textY = this.getLayer() - offsetY - 40;
					// Only the left edge is clamped; each line is drawn 20 pixels below the
					// previous one, starting 40 pixels above the marker.
					if(textX < 0) {
						textX = 0;
					}

					DrawHelper.getInstance().drawShadowText(lines[i], canvas, paint, textX, textY + i * 20, -256, -16777216);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private Animation getSpriteA() {
		// The animations are created on first draw, not in the constructor.
		if(this.spriteA == null) {
			this.spriteA = new Animation("build", "chuansongzhen-3.dat");
		}

		return this.spriteA;
	}

	private Animation getSpriteB() {
		if(this.spriteB == null) {
			this.spriteB = new Animation("build", "chuansongzhen-2.dat");
		}

		return this.spriteB;
	}

	private void updateVisible() {
		boolean result = false;
		// The marker is visible only while flag is 0 and its position lies inside the camera
		// rectangle, edges included.
		if(this.npc.flag == 0 && this.getX() >= SceneManager.getInstance().cameraX && this.getX() 
				<= SceneManager.getInstance().cameraX + GameConstants.screenWidth && this.getLayer() 
				>= SceneManager.getInstance().cameraY && this.getLayer() <= SceneManager.getInstance().cameraY 
				+ GameConstants.screenHeight) {
			result = true;
		}

		this.visible = result;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, short offsetX, short offsetY) {
		this.updateVisible();
		if(this.visible) {
			// The second animation is drawn first so the first lies on top of it, and the label
			// comes last.
			this.getSpriteB().draw(canvas, paint, this.npc.level - offsetX, 
					this.npc.power - offsetY, 0);
			this.getSpriteA().draw(canvas, paint, this.npc.level - offsetX, 
					this.npc.power - offsetY, 0);
			this.drawLabel(canvas, paint, offsetX, offsetY);
		}
	}

	public boolean isActive() {
		boolean result = this.npc.flag == 0 ? true : false;
		return result;
	}

	public boolean interact(AvatarSprite avatar) {
		boolean result = false;
		if(this.visible && this.isNear(avatar.getPosX(), avatar.getPosY())) {
			// The effect plays whenever the avatar is near, even if the scene is not idle-ready
			// and false is returned.
			avatar.playEffect(this.npc.icon, this.npc.model, this.npc.minLevel, this.npc.maxLevel, 
					this.npc.quality, (byte)0, 0);
			GameScene scene = GameScene.getInstance();
			if(scene.idleReady) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public short getLayer() {
		return this.npc.power;
	}

	public short getX() {
		return this.npc.level;
	}

	public void release() {
		if(this.spriteA != null) {
			this.spriteA.release(false);
			this.spriteA = null;
		}

		if(this.spriteB != null) {
			this.spriteB.release(false);
			this.spriteB = null;
		}

		this.npc = null;
	}
}
