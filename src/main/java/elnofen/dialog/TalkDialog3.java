/*
 * Draws a two-sided conversation: a text box at the top left for the first speaker and a mirrored
 * box at the bottom right for the second. Each side has an optional portrait and a nameplate
 * showing the speaker's title. setLines stores the two SpriteActor entries and loads their
 * portraits. draw then paints both sides and skips any side without a title.
 */
package elnofen.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import elnofen.battle.sprite.SpriteActor;
import elnofen.core.GameConstants;
import elnofen.io.DrawHelper;

public class TalkDialog3 {
	Bitmap[] images;
	int imageCount;
	public int leftX;
	public int leftY;
	public int rightX;
	public int rightY;
	SpriteActor leftLine;
	SpriteActor rightLine;

	int leftHeadX;
	int leftHeadY;
	int rightHeadX;
	int rightHeadY;

	Bitmap leftHead;
	Bitmap rightHead;

	static TalkDialog3 instance;
	
	public int boxWidth;
	public int boxHeight;

	public TalkDialog3() {
		images = null;
		imageCount = 2;

		leftX = 0;
		leftY = 0;
		rightX = 0;
		rightY = 0;

		leftLine = null;
		rightLine = null;

		this.leftHeadX = 0;
		this.leftHeadY = 0;
		this.rightHeadX = 0;
		this.rightHeadY = 0;

		this.leftHead = null;
		this.rightHead = null;
		try {
			if (images != null) {
				for (int i = 0; i < imageCount; i++) {
					if (images[i] != null)
						images[i] = null;
				}
				images = null;
			}
			// images[0] is the text box (talk/0.png) and images[1] the nameplate (talk/1.png); the
			// text box's size sets both box positions.
			images = new Bitmap[imageCount];
			for (int i = 0; i < imageCount; i++) {
				images[i] = DrawHelper.loadImage(new StringBuilder()
						.append("talk/").append(i).append(".png").toString());
			}
			
			boxWidth=images[0].getWidth();
			boxHeight=images[0].getHeight();
			
			leftX=50;
			leftY=60;
			// The right box mirrors the left one: 50 px from the right edge and 60 px from the
			// bottom.
			rightX=GameConstants.screenWidth-leftX-boxWidth;
			rightY=GameConstants.screenHeight-leftY-boxHeight;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static TalkDialog3 getInstance(){
		if(instance==null){
			instance=new TalkDialog3();
		}
		
		return instance;
	}

	public void draw(Canvas canvas, Paint paint) {
		try {
			drawLeft(canvas, paint);
			drawRight(canvas, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onTouch(MotionEvent event) {
	}

	public void setLines(SpriteActor line1, SpriteActor line2) {
		try {
			if (line1 != null) {
				leftLine = null;
				leftLine = line1;
				// The left portrait loads from talkhead/<iconCode>.png only when the code contains
				// T_; otherwise the previous portrait stays.
				if ((leftLine.iconCode != null)
						&& (leftLine.iconCode.indexOf("T_") != -1)) {
					if (leftHead != null)
						leftHead = null;
					leftHead = DrawHelper
							.loadImage(new StringBuilder()
									.append("talkhead/")
									.append(leftLine.iconCode)
									.append(".png").toString());
				}
			}
			if (line2 != null) {
				rightLine = null;
				rightLine = line2;
				// The right portrait is chosen by the actor's direction value instead and is
				// skipped at -1. A null argument leaves that side unchanged.
				if (rightLine.direction != -1) {
					if (rightHead != null)
						rightHead = null;
					rightHead = DrawHelper.loadImage(new StringBuilder()
							.append("talkhead/").append((int) rightLine.direction)
							.append(".png").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawLeft(Canvas canvas, Paint paint) {
		try {
			if ((leftLine != null) && (leftLine.title != null)) {
				canvas.drawBitmap(images[0], leftX, leftY, paint);
				if ((leftHead != null) && (!leftHead.isRecycled()))
					canvas.drawBitmap(leftHead, leftX - 15, leftY - 51, paint);
				canvas.drawBitmap(images[1], leftX + 25, leftY + boxHeight - 55,
						paint);
				paint.setTextSize(17);
				paint.setColor(Color.WHITE);
				// Title x = plate left + 92 - (92 + w) / 2, which centers the title across 92 px;
				// a 52 px title starts 20 px in.
				canvas.drawText(leftLine.title, leftX + 25 + 92
						- (92 + paint.measureText(leftLine.title)) / 2f, leftY
						+ boxHeight - 33, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when both sides have titles and the left box is still at its initial 50, 60.
	 */
	public boolean isReady() {
		return leftLine != null && leftLine.title != null && rightLine != null
				&& rightLine.title != null && leftX == 50 && leftY == 60;
	}

	public void reset() {
	}

	public void drawRight(Canvas canvas, Paint paint) {
		try {
			if ((rightLine != null) && (rightLine.title != null)) {
				canvas.drawBitmap(images[0], rightX, rightY, paint);
				// The nameplate sits 25 px inside the right box's right edge, mirroring the left
				// plate's 25 px inset; the portrait starts 25 px to its left.
				int x = rightX + boxWidth - images[1].getWidth() - 25;

				if ((rightHead != null) && (!rightHead.isRecycled())) {
					canvas.drawBitmap(rightHead, x - 25, rightY - 51, paint);
				}
				canvas.drawBitmap(images[1], x, rightY + boxHeight - 55, paint);
				paint.setTextSize(17);
				paint.setColor(Color.WHITE);
				canvas.drawText(rightLine.title, x
						+ 92 - (92 + paint.measureText(rightLine.title)) / 2f, rightY
						+ boxHeight - 33, paint);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pause() {
	}

	/**
	 * Drops the images and the shared instance, so the next getInstance reloads both bitmaps.
	 */
	public void recycle() {
		try {
			if (images != null) {
				for (int i = 0; i < imageCount; i++) {
					images[i] = null;
				}
				images = null;
			}
			leftHead = null;
			rightHead = null;
			if (instance != null)
				instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
