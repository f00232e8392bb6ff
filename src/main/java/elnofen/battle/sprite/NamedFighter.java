/*
 * NamedFighter is a sprite that draws only while visible2 is set and writes its title, centered on
 * its x position, above or below it in blue with a black shadow. Its animation has no listener and
 * onAnimationEnd does nothing, so animation ends never change its state.
 */
package elnofen.battle.sprite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import elnofen.io.DrawHelper;

public class NamedFighter extends SpriteActor {
	public boolean visible2 = true;

	private int labelX = 0, labelY = 0;

	private int labelOffset = 0;

	public NamedFighter(String name, String title, short posX, short posY,
			String subtitle, String spriteCode) {
		super(name, title, posX, posY, subtitle, spriteCode);
		setState((byte) 0);
		animation.setListener(null);
	}

	@Override
	public void draw(Canvas g, Paint paint, short x, short y) {
		if (visible2) {
			super.draw(g, paint, x, y);
		}
	}

	@Override
	public void onAnimationEnd() {
	}

	@Override
	public void drawOverlay(Canvas g, Paint paint, short x, short y) {
		super.drawOverlay(g, paint, x, y);
		paint.setTextSize(20);
		// A source height of 0 falls back to a fixed 70 px above the position. Otherwise the
		// height is used as the vertical offset.
		if (animation.getSrcH() != 0) {
			labelOffset = animation.getSrcH();
		} else {
			labelOffset = -70;
		}
		labelY = getPosY() - y + labelOffset;
		// Half the measured title width is subtracted to center the text on the sprite's x.
		labelX = (int) (getPosX() - x - paint.measureText(title) / 2);
		DrawHelper.getInstance().drawShadowText(title, g, paint, labelX, labelY,
				Color.rgb(6, 157, 244), Color.BLACK);
	}

	public void setType(byte kind) {
		this.kind = kind;
	}

}
