/*
 * Base type for objects placed on the map, which update their visibility, draw at a position
 * offset by the camera and release their resources.
 */
package elnofen.battle.state;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class MapEntity {

	public abstract void update();

	public abstract void draw(Canvas g, Paint paint, int camX, int camY);

	public abstract void dispose();
	boolean visible;
	
	short posX, posY;
}
