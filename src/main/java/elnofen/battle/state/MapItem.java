/*
 * Represents an item lying on the map that draws its image at its position, offset by half a tile,
 * and draws a labelled box above it when highlighted. Images are shared through a static cache
 * keyed by "item_" plus the image id. The constructor creates the cache, getImage fills it on
 * first use, and clearCache drops it, so getImage needs an item constructed since the last
 * clearCache.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import elnofen.render.Renderable;
import elnofen.io.DrawHelper;

import java.util.Enumeration;
import java.util.Hashtable;

public class MapItem implements Renderable {
	private static Hashtable imageCache;
	public String extraText;
	public String id;
	public String imageKey;
	public String label;
	public int quantity;
	private static byte tileWidth;
	private static byte tileHeight;
	private short x;
	private short y;
	public boolean highlighted;

	static  {
		MapItem.imageCache = null;
		MapItem.tileWidth = 24;
		MapItem.tileHeight = 18;
	}

	public MapItem(String id, short x, short y, String label, byte imageId, int quantity) {
		super();
		this.extraText = null;
		this.id = null;
		this.label = null;
		this.highlighted = false;
		if(MapItem.imageCache == null) {
			MapItem.imageCache = new Hashtable();
		}

		this.id = id;
		this.x = x;
		this.y = y;
		this.label = label;
		this.imageKey = "item_" + imageId;
		this.quantity = quantity;
	}

	/**
	 * Hashtable rejects null values, so a failed or null load leaves the key absent and the next
	 * getImage tries again.
	 */
	private void loadImage(String key) {
		try {
			String path = "item/" + key + ".png";
			MapItem.imageCache.put(key, DrawHelper.loadImage(path));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearCache() {
		if(MapItem.imageCache != null) {
			Enumeration keys = MapItem.imageCache.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				if(MapItem.imageCache.get(key) != null) {
					MapItem.imageCache.remove(key);
				}
			}

			MapItem.imageCache = null;
		}
	}

	public Bitmap getImage() {
		Bitmap image = null;
		if(this.imageKey != null) {
			if(!MapItem.imageCache.containsKey(this.imageKey)) {
				this.loadImage(this.imageKey);
			}

			image = (Bitmap)MapItem.imageCache.get(this.imageKey);
		}

		return image;
	}

	@Override
	public void draw(Canvas canvas, Paint paint, short offsetX, short offsetY) {
		short boxX;
		short textWidth;
		if(this.getImage() != null) {
			// Shifting by half of the 24 by 18 tile puts the image's top-left corner at x-12, y-9
			// relative to the screen position.
			canvas.drawBitmap(this.getImage(), this.getX() - offsetX - (MapItem.tileWidth >> 1), 
					this.getY() - offsetY - (MapItem.tileHeight >> 1), paint);
			if(this.highlighted) {
				// name box above the item
				paint.setTextSize(16f);
				textWidth = ((short)paint.measureText(this.label));
				// The box is centred on x and sits 40 pixels above it. For x 100, offset 0 and
				// text width 40, boxX is 80 and the box spans 74 to 126 horizontally.
				boxX = ((short)(this.getX() - offsetX - (textWidth >> 1)));
				short boxY = ((short)(this.getY() - offsetY - 40));
				paint.setColor(-16777216);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(((float)(boxX - 6)), ((float)(boxY - 4)), ((float)(boxX + 6 + textWidth)), 
						((float)(boxY + 4 + 20)), paint);
				paint.setColor(-1);
				canvas.drawText(this.label, ((float)boxX), ((float)(boxY + 16)), paint);
				// Selected means this item is the scene's sceneData; a selected item gets a
				// 2-pixel yellow border, any other a 1-pixel white one.
				int borderColor = this.isSelected() ? -256 : -1;
				paint.setColor(borderColor);
				float borderWidth = this.isSelected() ? 2f : 1f;
				paint.setStrokeWidth(borderWidth);
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(((float)(boxX - 6)), ((float)(boxY - 4)), ((float)(boxX + 6 + textWidth)), 
						((float)(boxY + 4 + 20)), paint);
				// Restores the fill style and stroke width so later draws with the shared paint
				// are unaffected.
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(1f);
			}
		}
	}

	@Override
	public short getLayer() {
		return this.y;
	}

	public short getX() {
		return this.x;
	}

	public short getY() {
		return this.y;
	}

	public boolean isSelected() {
		Object selected = SceneManager.getInstance().sceneData;
		boolean result = this == selected ? true : false;
		return result;
	}

	/**
	 * Clearing imageKey makes getImage return null, so a reset item draws nothing; position and
	 * quantity are kept.
	 */
	public void reset() {
		this.extraText = null;
		this.id = null;
		this.label = null;
		this.imageKey = null;
	}
}
