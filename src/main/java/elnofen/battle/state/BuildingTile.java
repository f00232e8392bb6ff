/*
 * Places a building animation on the map, centred on the tile that contains the given pixel
 * position. It draws only while that centre point is inside the camera view. The two teleport
 * resource names get no animation, so those tiles are never marked visible and never drawn.
 */
package elnofen.battle.state;

import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;
import elnofen.battle.sprite.Animation;

public class BuildingTile extends MapEntity {

	Animation sprite = null;

	public BuildingTile(int x, int y, String resource) {

		// Half a tile is added so the position marks the tile centre: with 32 px tiles, x 64
		// becomes 80.
		posX = (short) (x + (MapManager.getInstance().tileWidth >> 1));
		posY = (short) (y + (MapManager.getInstance().tileHeight >> 1));
		visible = false;
		try {
			if (resource.equals("chuansongzhen") || resource.equals("chuansongzhen-3")) {

			} else {
				sprite = new Animation("build", resource + ".dat");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void update() {

		if (sprite != null) {
			// Strict comparisons, so a centre lying exactly on the screen edge counts as hidden.
			visible = (posX > SceneManager.getInstance().cameraX && posX < (SceneManager.getInstance().cameraX + GameConstants.screenWidth) && posY > SceneManager.getInstance().cameraY && posY < SceneManager.getInstance().cameraY
					+ GameConstants.screenHeight);
		}
	}

	@Override
	public void draw(Canvas g, Paint paint, int camX, int camY) {

		if (visible && sprite != null) {
			sprite.draw(g, paint, posX - camX, posY - camY, 0);
		}
	}

	@Override
	public void dispose() {
		if (sprite != null) {
			sprite.release(true);
			sprite = null;
		}
	}

}
