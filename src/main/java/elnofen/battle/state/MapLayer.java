/*
 * Holds one map layer as a grid of tile codes and a packed attribute table, and draws the grid and
 * answers terrain queries from them. For tile code n, attrs[2(n-1)] is the grid entry that gives
 * drawing offsets and attrs[2(n-1)+1] is the terrain type. Sizes, tile images and offset rows come
 * from MapManager, and the camera position from SceneManager. A single shared instance is used;
 * reset drops it, and the next getInstance builds a new one bound to MapManager again.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.core.GameConstants;

public class MapLayer {

    private static MapLayer instance = null;
    public short[] attrs;
    public short[][] tileMap;
    private Bitmap frameBitmap = null;
    private MapManager world = null;
    byte layerState;
    int index, offsetX = 0, offsetY = 0;
    int drawX = 0, drawY = 0;
    public int color = 0;

    /**
     * Map layer constructor, bound to the map manager.
     */
    public MapLayer() {
        world = MapManager.getInstance();
    }

    public static MapLayer getInstance() {
        if (instance == null) {
            instance = new MapLayer();
        }

        return instance;
    }

    /**
     * Returns the attribute of the tile at the given map pixel position, or
     * 100 when the position lies beyond the map.
     */
    public byte getTileType(int tx, int ty) {
        byte type;

        // Only the upper bounds are checked. Type 100 is not 15, so points beyond the map never
        // count as blocked.
        if (tx >= world.getPixelWidth() || ty >= world.getPixelHeight()) {
            type = (byte) 100;
        } else {
            // Rows are y: with 32 px tiles, pixel (70, 40) reads tileMap[1][2].
            type = getTileAttr(tileMap[ty / world.tileHeight][tx / world.tileWidth]);
        }

        return type;
    }

    public void setColor(int value) {
        this.color = value;
    }

    public void drawTile(int tile, int rowIndex, int colIndex, Canvas g, Paint paint) {

        // The map manager translates the code into an index into tileImages. Indices past the end
        // of that array are skipped.
        index = world.getTile(tile);

        if (index > world.tileImages.length - 1) {
            return;
        }

        frameBitmap = world.tileImages[index];

        if (frameBitmap == null || frameBitmap.isRecycled()) {
            return;
        }

        drawX = (colIndex * world.tileWidth) - SceneManager.getInstance().cameraX;
        drawY = (rowIndex * world.tileHeight) - SceneManager.getInstance().cameraY;

        // Nothing is drawn while the offset grid is missing.
        if (world.tileGrid != null) {

            offsetX = world.tileGrid[getAttr(tile)][1];
            offsetY = world.tileGrid[getAttr(tile)][2];

            // Centres an image larger than a tile: a 96 px wide image on 64 px tiles is moved 16
            // px left.
            frameOffsetX = (frameBitmap.getWidth() - world.tileWidth) >> 1;
            frameOffsetY = (frameBitmap.getHeight() - world.tileHeight) >> 1;

            g.drawBitmap(frameBitmap, drawX - offsetX - frameOffsetX, drawY - offsetY - frameOffsetY, paint);
            frameBitmap = null;
        }

    }

    int frameOffsetX, frameOffsetY;

    public void drawMap(Canvas g, Paint paint, int left, int top, int right, int bottom) {
        try {

            // Fills the whole screen with the background colour before any tile is drawn.
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            g.drawRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, paint);

            if (tileMap != null) {
                // 设置裁剪区域,只渲染屏幕区域地图
                g.clipRect(left, top, right, bottom, Region.Op.REPLACE);

                for (int row = 0; row < tileMap.length; row++) {

                    if (tileMap == null || tileMap[row] == null) {
                        continue;
                    }
                    for (int col = 0; col < tileMap[row].length; col++) {

                        // Codes 0 to 2 give indices below 2 and are not drawn. For code 5, index 4
                        // is passed on, and getAttr then reads attrs[6].
                        int frameIndex = tileMap[row][col] - 1;

                        if (frameIndex >= 2) {
                            drawTile(frameIndex, row, col, g, paint);
                        }

                    }

                }

                // Restores a full-screen clip for the layers drawn after this one.
                g.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAttrs(short[] palette) {
        this.attrs = null;
        this.attrs = palette;
    }

    public void setTiles(short[][] bank) {
        this.tileMap = null;
        this.tileMap = bank;
    }

    /**
     * Returns 0 for index 0 or below, or while no attributes are set.
     */
    public short getAttr(int index) {
        if (index > 0) {
            final int adjusted = index - 1;

            if (this.attrs != null) {
                return this.attrs[adjusted << 1];
            }
        }

        return 0;
    }

    public void reset() {
        if (frameBitmap != null) {
            frameBitmap = null;
        }

        attrs = null;
        tileMap = null;

        // After this call, this object cannot serve tile lookups because world is null. Callers
        // have to fetch a new instance.
        world = null;
        instance = null;
    }

    public boolean isBlocked(int tx, int ty) {
        // Terrain type 15 marks a blocked tile.
        return getTileType(tx, ty) == 15;
    }

    public byte getTileAttr(int tileIndex) {
        if (tileIndex > 0) {
            final int entry = tileIndex - 1;

            // Unlike getAttr, there is no null check on attrs here.
            return (byte) this.attrs[(entry << 1) + 1];
        }

        return 0;
    }

    /**
     * Takes tile coordinates and checks the tile's top-left pixel.
     */
    public boolean isBlockedTile(int tileX, int tileY) {
        return isBlocked(tileX * world.tileWidth, tileY * world.tileHeight);
    }

}
