/*
 * Draws dialog frames and panels onto a Canvas, assembling each one from tiled edge bitmaps and
 * corner pieces that the constructor loads once. Most drawing methods set a clip with
 * Region.Op.REPLACE, draw tiles that may overhang, then restore the full-screen clip. The clip
 * keeps stray tile ends inside the frame. Edge tiles whose last copy would overhang are shifted
 * back so they end flush with the inner corner edge. drawDialog adds a title, a divider and a
 * close button, and stores top and right so that isCloseClicked can hit-test the close button
 * where it was last drawn.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.view.MotionEvent;

import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class DialogFrame{
	private static DialogFrame instance = null;
	/**
	 * Frame pieces: 0 is the top corner and 1 the bottom corner in drawFrame, 2 is the horizontal
	 * edge tile, 3 the vertical edge tile and 4 the header divider tile.
	 */
	private Bitmap []frameBitmaps = null;
	/**
	 * Close-button image; its height also sets the title header height in drawDialog.
	 */
	public Bitmap closeBitmap = null;
	public byte closeSize; //关闭按钮的大小
	/**
	 * Position of the last dialog drawn by drawDialog, read by isCloseClicked to locate the close
	 * button.
	 */
	public int top = 0;
	public int right = 0;
	/**
	 * Returns the singleton instance of this class.
	 */
	public static DialogFrame getInstance() {
		if (instance == null) {
			instance = new DialogFrame();
		}
		return instance;
	}
	
	/**
	 * Images load on construction, so the singleton can draw as soon as it exists; a load failure
	 * is printed and leaves the missing images null.
	 */
	DialogFrame(){
		loadBitmaps();
	}
	
	/**
	 * Frames a rectangle with tiles and uses piece 1 for all four corners. The corners are drawn
	 * after the edges so they cover the tile ends, and the method leaves the clip at full screen.
	 */
	private void drawTiledFrame(Canvas canvas, Paint paint, int left, int top, int right, int bottom){
		int bitmapWidth = frameBitmaps[2].getWidth();
		// Tiles the top edge between the corner widths. A tile that would overhang is shifted back
		// to end at the inner edge. With an inner span of 190 to 610 and 64 px tiles, tiles start
		// at 190, 254 and so on up to 510. The next one, at 574, would reach 638, so the last tile
		// is drawn at 546 instead.
		for (int i = left + frameBitmaps[1].getWidth(); i <= right - frameBitmaps[1].getWidth(); i += bitmapWidth) {
			if (i + bitmapWidth > right - frameBitmaps[1].getWidth()) {
				DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[2], 0, 0, bitmapWidth,
						frameBitmaps[2].getHeight(), 3,
						right - frameBitmaps[1].getWidth() - bitmapWidth, top, paint);
				break;
			}
			DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[2], 0, 0, bitmapWidth,
					frameBitmaps[2].getHeight(), 3, i,
					top, paint);
		}
		
		// The bottom edge is not shifted this way; this clip cuts its last tile off at the inner
		// edge of the corners.
		canvas.clipRect(left + frameBitmaps[1].getWidth(), top, right
				- frameBitmaps[1].getWidth(), bottom, Region.Op.REPLACE);
		//绘制底部边框
		for (int i = left + frameBitmaps[1].getWidth(); i <= right
				- frameBitmaps[1].getWidth(); i += bitmapWidth)
			canvas.drawBitmap(frameBitmaps[2], i, bottom
					- frameBitmaps[2].getHeight(), paint);
		
		// Narrows drawing vertically so the side tiles stop above the bottom corners.
		canvas.clipRect(left, frameBitmaps[1].getHeight(), right, bottom
				- frameBitmaps[1].getHeight(), Region.Op.REPLACE);
		// Draw the left frame edge.
		int bitmapHeight = frameBitmaps[3].getHeight();
		for (int i = top + frameBitmaps[1].getHeight(); i < bottom
				- frameBitmaps[1].getHeight(); i += bitmapHeight)
			canvas.drawBitmap(frameBitmaps[3], left, i, paint);

		// draw the right frame edge
		for (int i = top + frameBitmaps[1].getHeight(); i < bottom
				- frameBitmaps[1].getHeight(); i += bitmapHeight) {
			// Uses the same end alignment as the top edge for the right side, moving the last tile
			// up to end at the bottom corner.
			if (i + bitmapHeight > bottom - frameBitmaps[1].getHeight()) {
				DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[3], 0, 0,
						frameBitmaps[3].getWidth(), bitmapHeight,
						2, right
								- frameBitmaps[3].getWidth(), bottom
								- frameBitmaps[1].getHeight() - bitmapHeight,
						paint);
				break;
			}
			DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[3], 0, 0,
					frameBitmaps[3].getWidth(), bitmapHeight,
					2, right
							- frameBitmaps[3].getWidth(), i, paint);
		}
		
		// Corners are drawn with the full-screen clip so none of them is cut off.
		canvas.clipRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, Region.Op.REPLACE);
		canvas.drawBitmap(frameBitmaps[1], left, bottom
				- frameBitmaps[1].getHeight(), paint);
		DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[1], 0, 0,
				frameBitmaps[1].getWidth(), frameBitmaps[1].getHeight(),
				2, right
						- frameBitmaps[1].getWidth(), bottom
						- frameBitmaps[1].getHeight(), paint);
		// The other corners reuse piece 1 with transforms 2, 5 and 3, so one image serves all
		// four.
		DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[1], 0, 0,
				frameBitmaps[1].getWidth(), frameBitmaps[1].getHeight(),
				5, left, top, paint);

		DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[1], 0, 0,
				frameBitmaps[1].getWidth(), frameBitmaps[1].getHeight(),
				3, right
						- frameBitmaps[1].getWidth(), top, paint);		
	}
	
	/**
	 * Draws a tiled top edge strip from left to right.
	 */
	public void drawTopEdge(Canvas canvas, Paint paint, int left, int top, int right) {

		// The clip is 10 px tall, so only that strip of each tile shows; the last tile may
		// overhang on the right and is cut off there.
		canvas.clipRect(left, top, right, (top + 10), Region.Op.REPLACE);
		int bitmapWidth = frameBitmaps[2].getWidth();
		for (int i = left; i <= right; i += bitmapWidth)
			canvas.drawBitmap(frameBitmaps[2], i, top, paint);
		canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
	}
	
	/**
	 * Fills the inset area with translucent dark grey at alpha 200, then frames it; the clip is
	 * restored to full screen afterwards.
	 */
	public void drawPanel(Canvas canvas, Paint paint, int left, int top, int right, int bottom){
		canvas.clipRect(left, top, right, bottom, Region.Op.REPLACE);
		paint.setStyle(Paint.Style.FILL);
		//draw panel
		paint.setColor(Color.rgb(35, 31, 31));
		paint.setAlpha(200);
		canvas.drawRect(left + 4, top + 4, right - 4, bottom - 4, paint);
		paint.setAlpha(255);
		drawTiledFrame(canvas, paint, left, top, right, bottom);
		canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
	}
	
	/**
	 * Works like drawPanel, but uses the caller's colour with its alpha replaced by 160, and does
	 * not clip the fill.
	 */
	public void drawTintedPanel(Canvas canvas, Paint paint, int left, int top, int right, int bottom, int color){
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setAlpha(160);
		canvas.drawRect(left + 4, top + 4, right - 4, bottom - 4, paint);
		paint.setAlpha(255);
		drawTiledFrame(canvas, paint, left, top, right, bottom);
	}
	
	// Draws a dialog frame at the desired location.
	public void drawFrame(Canvas canvas, Paint paint, int left, int top,
			int right, int bottom, boolean hasClose) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(35, 31, 31));
		// The rounded fill uses alpha 200; the alpha is then set back to 255 so the frame bitmaps
		// draw opaque.
		paint.setColor(Color.argb(200, 35, 31, 31));

		DrawHelper.getInstance().fillRoundRect(canvas, paint, left, top,
				right - left, bottom - top, 6, 6);
		paint.setAlpha(255);

		// Unlike drawTiledFrame, the top edge is inset by piece 0's width and the bottom edge by
		// piece 1's width, so top and bottom corners of different sizes both fit.
		int bitmapWidth = frameBitmaps[2].getWidth();
		// Draw the top frame edge.
		for (int i = left + frameBitmaps[0].getWidth(); i <= right
				- frameBitmaps[0].getWidth(); i += bitmapWidth) {
			if (i + bitmapWidth > right - frameBitmaps[0].getWidth()) {
				DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[2],
						0, 0, bitmapWidth, frameBitmaps[2].getHeight(),
						3, right
								- frameBitmaps[0].getWidth() - bitmapWidth, top,
						paint);
			} else {
				// Draw the complete bitmap.
				DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[2],
						0, 0, bitmapWidth, frameBitmaps[2].getHeight(),
						3, i, top, paint);
			}
		}

		canvas.clipRect(left + frameBitmaps[1].getWidth(), top, right
				- frameBitmaps[1].getWidth(), bottom, Region.Op.REPLACE);
		// Draw the bottom frame edge.
		for (int i = left + frameBitmaps[1].getWidth(); i <= right
				- frameBitmaps[1].getWidth(); i += bitmapWidth)
			canvas.drawBitmap(frameBitmaps[2], i, bottom
					- frameBitmaps[2].getHeight(), paint);

		canvas.clipRect(left, frameBitmaps[0].getHeight(), right, bottom
				- frameBitmaps[1].getHeight(), Region.Op.REPLACE);
		// Draw the left frame edge.
		int bitmapHeight = frameBitmaps[3].getHeight();
		for (int i = top + frameBitmaps[0].getHeight(); i < bottom
				- frameBitmaps[1].getHeight(); i += bitmapHeight)
			canvas.drawBitmap(frameBitmaps[3], left, i, paint);

		// draw the right frame edge
		for (int i = top + frameBitmaps[0].getHeight(); i < bottom
				- frameBitmaps[1].getHeight(); i += bitmapHeight) {
			// The last right-edge tile is moved up to end flush with the bottom corner, as in
			// drawTiledFrame.
			if (i + frameBitmaps[3].getHeight() > bottom
					- frameBitmaps[1].getHeight()) {
				DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[3], 0, 0,
						frameBitmaps[3].getWidth(), frameBitmaps[3].getHeight(),
						2, right
								- frameBitmaps[3].getWidth(), bottom
								- frameBitmaps[1].getHeight()
								- frameBitmaps[3].getHeight(), paint);
				break;
			}
			DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[3], 0, 0,
					frameBitmaps[3].getWidth(), frameBitmaps[3].getHeight(),
					2, right
							- frameBitmaps[3].getWidth(), i, paint);
		}
		canvas.clipRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, Region.Op.REPLACE);
		// The top corners use piece 0, the right one drawn with transform 2; the bottom corners
		// use piece 1 the same way.
		canvas.drawBitmap(frameBitmaps[0], left, top, paint);
		DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[0], 0, 0,
				frameBitmaps[0].getWidth(), frameBitmaps[0].getHeight(),
				2, right
						- frameBitmaps[0].getWidth(), top, paint);

		canvas.drawBitmap(frameBitmaps[1], left, bottom
				- frameBitmaps[1].getHeight(), paint);
		DrawHelper.getInstance().drawTransformedBitmap(canvas, frameBitmaps[1], 0, 0,
				frameBitmaps[1].getWidth(), frameBitmaps[1].getHeight(),
				2, right
						- frameBitmaps[1].getWidth(), bottom
						- frameBitmaps[1].getHeight(), paint);
	}

	/**
	 * Draws the frame, a centred title, a divider and the close button, and records top and right
	 * for isCloseClicked; the close image is drawn here on every call.
	 */
	public void drawDialog(Canvas canvas, Paint paint, int left, int top,
						   int right, int bottom, boolean hasClose, String title){
		//剪裁区域
		canvas.clipRect(0, 0, GameConstants.screenWidth,
				GameConstants.screenHeight, Region.Op.REPLACE);
		
		this.top = top;
		this.right = right;
		// The header height is the close image height plus 4; the title is centred in that band
		// starting at top+4, and the divider row sits just below it.
		int headerBottom = closeBitmap.getHeight() + 4;

		drawFrame(canvas, paint, left, top, right, bottom, hasClose);

		paint.setTextSize(24);
		//draw title
		DrawHelper.getInstance().drawCenteredOutlinedText(title, left, top + 4,
				right - left, headerBottom, canvas, paint, 0xFFFFFFFF,
				0xFF000000, 0);
		//draw the line
		int bitmapWidth = frameBitmaps[4].getWidth();
		// Clipped inside the side edges so the last divider tile does not run over the right edge.
		canvas.clipRect(left + frameBitmaps[3].getWidth(), top, right
				- frameBitmaps[3].getWidth(), bottom, Region.Op.REPLACE);
		for (int i = left + frameBitmaps[3].getWidth(); i < right
				- frameBitmaps[3].getWidth(); i += bitmapWidth) {
			canvas.drawBitmap(frameBitmaps[4], i, top + headerBottom, paint);
		}
		
		canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
		//draw close button
		canvas.drawBitmap(closeBitmap, right - 50, top + 4, paint);
	}
	 
	/**
	 * Reports a close only on ACTION_UP inside the 50x50 square at the top right of the last drawn
	 * dialog, the area where drawDialog places the close image.
	 */
	public boolean isCloseClicked(int eventX, int eventY, int eventAction) {
		return (eventAction == MotionEvent.ACTION_UP && eventX > right - 50
				&& eventX < right && eventY > top && eventY < top + 50);
	}
	
	/**
	 * Loads only the images that are still missing, so repeated calls do not reload them; pieces 2
	 * and 3 come from files with an l before the index.
	 */
	public void loadBitmaps(){
		try {
			if (frameBitmaps == null) {
				frameBitmaps = new Bitmap[5];
				for (int i = 0; i < frameBitmaps.length; i++) {
					// 特殊处理第三、四
					if (i == 2 || i == 3) {
						frameBitmaps[i] = DrawHelper.loadImage("alert/l" + i + ".png");
					} else {
						frameBitmaps[i] = DrawHelper.loadImage("alert/" + i + ".png");
					}
				}
			}
			if (closeBitmap == null) {
				closeBitmap = DrawHelper.loadImage("alert/5.png");
			}
			// Fixed at 50, the same side length as the close hit square.
			closeSize = 50;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Tiles the vertical edge image down a 6 px wide clip from top to bottom, cutting off the last
	 * tile at bottom.
	 */
	public void drawLeftEdge(Canvas canvas, Paint paint, int left, int top, int bottom) {
		canvas.clipRect(left, top, left + 6, bottom, Region.Op.REPLACE);
		int bitmapHeight = frameBitmaps[3].getHeight();
		for (int i = top; i < bottom; i += bitmapHeight)
			canvas.drawBitmap(frameBitmaps[3], left, i, paint);
		
		canvas.clipRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
	}
}
