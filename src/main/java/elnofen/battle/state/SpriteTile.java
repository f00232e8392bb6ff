/*
 * Draws a static map decoration, one tile image placed on the map, and shows it only while it
 * overlaps the camera view. The tile index and pixel offsets come from data[0], laid out as
 * {index, x offset, y offset}. The offset row for that index in MapManager.tileGrid supplies an
 * anchor at [1] and [2] and a size at [3] and [4]. The image is fetched once in the constructor,
 * so later changes to the manager's images are not picked up.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.core.GameConstants;

public class SpriteTile extends MapEntity {
	static final byte[] ANIM_ORDER = { 0, 6, 3, 5, 2, 1, 7, 4 };

	private SceneManager viewport = null;
	private Bitmap bitmap = null;
	private short width, height;
	private short[][] data;
	private short drawX, drawY;

	public SpriteTile(int x, int y, short[][] rules) {
		viewport = SceneManager.getInstance();
		data = rules;

		// Anchor read from the offset grid, subtracted from the stored position when drawing.
		posX = MapManager.getInstance().tileGrid[getIndex()][1];
		posY = MapManager.getInstance().tileGrid[getIndex()][2];

		// computeX centres an oversized image on the tile: with image width 96, tile width 64 and
		// data[0][1] 10 it yields 10 - 16 = -6.
		drawX = (short) (computeX() + x);
		drawY = (short) (computeY() + y);

		width = MapManager.getInstance().tileGrid[getIndex()][3];
		height = MapManager.getInstance().tileGrid[getIndex()][4];

		bitmap = MapManager.getInstance().tileImages[MapManager.getInstance().getTile(getIndex())];

	}

	@Override
	public void update() {

		// Visible while the stored rectangle overlaps the screen area at the camera, using strict
		// comparisons.
		visible = drawX + width > viewport.cameraX && drawX < viewport.cameraX + GameConstants.screenWidth && drawY + height > viewport.cameraY
				&& drawY < viewport.cameraY + GameConstants.screenHeight;

	}

	@Override
	public void draw(Canvas g, Paint paint, int camX, int camY) {
		if (visible && bitmap != null) {
			try {
				g.drawBitmap(bitmap, drawX - camX - posX, drawY - camY - posY, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dispose() {
		data = null;
		bitmap = null;
		viewport = null;
	}

	public int getIndex() {
		return data[0][0];
	}

	public int computeX() {
		int x = 0;
		if (MapManager.getInstance().tileGrid != null) {

			x = data[0][1] - ((MapManager.getInstance().tileGrid[getIndex()][3] - MapManager.getInstance().tileWidth) >> 1);
		}

		return x;
	}

	/**
	 * Same centring as computeX but vertical: with image height 80, tile height 32 and data[0][2]
	 * 0, it yields 0 - 24 = -24.
	 */
	public int computeY() {
		int y = 0;
		if (MapManager.getInstance().tileGrid != null) {

			y = data[0][2] - ((MapManager.getInstance().tileGrid[getIndex()][4] - MapManager.getInstance().tileHeight) >> 1);
		}

		return y;
	}

}
