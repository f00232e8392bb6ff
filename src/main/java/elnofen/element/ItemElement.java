/*
 * Wraps a StepSequence as a list row and keeps its bounds in its own field, because getBounds and
 * setBounds are overridden. The index/key and label constructors store bounds in the inherited
 * field instead, so those instances report null bounds until setBounds is called.
 */
package elnofen.element;

import android.graphics.Rect;

import elnofen.model.StepSequence;

public class ItemElement extends SceneElement {
	StepSequence item2 = null;
	Rect bounds2 = null;

	public ItemElement(int index, String key, String title, String detail,
			String extra, Rect bounds) {
		super(index, key, title, detail, extra, bounds);
	}

	/**
	 * The implicit super() leaves the inherited fields at their defaults; the item and bounds go
	 * only into this class's own fields.
	 */
	public ItemElement(StepSequence item, Rect bounds) {

		this.item2 = item;
		this.bounds2 = bounds;

	}

	public ItemElement(String label, Rect bounds) {
		super(label, bounds);
	}

	@Override
	public void setBounds(Rect bounds) {
		this.bounds2 = bounds;
	}

	public void setItem(StepSequence item) {
		this.item2 = item;
	}

	@Override
	public Rect getBounds() {
		return bounds2;
	}

	public StepSequence getItem() {
		return item2;
	}

}
