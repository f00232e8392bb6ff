package elnofen.text;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * <p>
 * TextRun: Describe a piece of text.
 * </p>
 *
 */
public class TextRun {

	/** (left, top) */
	public int left, top;

	/** The text. */
	public String text;

	/** Bound rectangle. */
	public Rect bounds = null;

	/** Icon. */
	public Bitmap icon = null;

	/** Is bold? */
	public boolean bold;

	/** Is underlined? */
	public boolean underline;

	/** Is marked? */
	public boolean marked;

	/** Color index. */
	public int colorIndex;

	/** Text size index. */
	public int sizeIndex;

	/**
	 * Construct a <code>TextRun</code> instance.
	 */
	public TextRun() {
	}

	/**
	 * Construct a <code>TextRun</code> instance.
	 */
	public TextRun(int left, int top, String text) {
		// Only position and text are set here; the style fields keep their defaults of false, zero
		// and null.
		this.left = left;
		this.top = top;
		this.text = text;
	}

}
