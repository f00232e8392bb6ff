/*
 * Holds a position and up to five SpriteFrames layers, of which the first three are set by file
 * and root. Setting a layer releases the old one first. setState and setAction turn small codes
 * into an internal state number, and setAction also chooses whether the first three layers are
 * mirrored. drawBackground fills the whole screen with opaque black.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;

public class LayerGroup {

	final short PANEL_HEIGHT = 4;

	byte state = -1;

	SpriteFrames layer1;
	SpriteFrames layer2;
	SpriteFrames layer3;
	SpriteFrames layer4;
	SpriteFrames layer5;

	byte action = -1;

	int posX, posY;

	public LayerGroup(short x, short y) {
		this.layer1 = null;
		this.layer2 = null;
		this.layer3 = null;
		this.layer4 = null;
		this.layer5 = null;
		this.posX = x;
		this.posY = y;
	}

	public int getPosX() {
		return posX;
	}

	/**
	 * Codes 1, 2, 3 and 0 set state 4, 2, 6 and 0; any other code keeps the current state.
	 */
	public void setState(byte attr) {
		switch (attr) {
		case 1:
			state = 4;
			break;
		case 2:
			state = 2;
			break;
		case 3:
			state = 6;
			break;
		case 0:
			state = 0;
			break;
		}
	}

	public void setPosX(int posX) {
		this.posX = posX;
	}

	/**
	 * The fill covers the full screen size from GameConstants, whatever drawX and drawY are.
	 */
	public void drawBackground(Canvas g, Paint c, short drawX, short drawY) {
		// 绘制背景
		c.setColor(0xff000000);
		c.setStyle(Paint.Style.FILL);
		g.drawRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, c);

		if (layer3 == null || layer2 == null || layer1 != null) {

		}
	}

	public void setLayer1(String file, String root) {
		try {
			// The old layer is nulled before loading, so a failed load leaves the slot null rather
			// than keeping the previous frames.
			if (layer1 != null) {
				layer1.release();
				layer1 = null;
			}
			layer1 = new SpriteFrames(file, root);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Mirrors only layers 1 to 3 and skips any that are null.
	 */
	public void setFlip(boolean fliped) {
		if (layer1 != null) {
			layer1.setMirrorX(fliped);
		}
		if (layer2 != null) {
			layer2.setMirrorX(fliped);
		}
		if (layer3 != null) {
			layer3.setMirrorX(fliped);
		}
	}

	public int getPosY() {
		return posY;
	}

	/**
	 * Code 5 is the only one that mirrors the layers. Code 4 changes anything only while action is
	 * 0, and other codes keep the current state and mirroring.
	 */
	public void setAction(byte attr) {
		switch (attr) {
		case 1:
			state = 4;
			setFlip(false);
			break;
		case 2:
			state = 5;
			setFlip(false);
			break;
		case 3:
			state = 3;
			setFlip(false);
			break;
		case 0:
			state = 0;
			setFlip(false);
			break;

		case 4:
			if (action == 0) {
				state = 4;
				setFlip(false);
			}
			break;
		case 5:
			state = 5;
			setFlip(true);
			break;
		case 6:
			state = 4;
			setFlip(false);
			break;
		case 7:
			state = 5;
			setFlip(false);
			break;
		}
	}

	public void setPosY(int posY) {
		this.posY = posY;
	}

	public void setLayer2(String file, String root) {
		try {
			if (layer2 != null) {
				layer2.release();
				layer2 = null;
			}
			layer2 = new SpriteFrames(file, root);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public void refreshState() {
		switch (state) {
		case 0:
			break;
		}
	}

	public void setLayer3(String file, String root) {
		try {
			if (layer3 != null) {
				layer3.release();
				layer3 = null;
			}
			layer3 = new SpriteFrames(file, root);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
