/*
 * Something drawn at a short position and ordered by the value getLayer returns.
 */
package elnofen.render;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface Renderable {

	void draw(Canvas g, Paint paint, short x, short y);

	short getLayer();

}
