package elnofen.element;

import android.graphics.Rect;

import elnofen.model.StepSequence;

/**
 * 
 * SceneElement: Scene Element.
 * 
 */
public abstract class SceneElement {

	// Title base elements
	protected String title;
	String detail;
	String extra;
	String key;
	/**
	 * TaskListView stores a group's position in the ElementList items here, and addToGroup uses it
	 * to find the group again.
	 */
	int index = 0;

	/** Label. */
	protected String label;

	/** Hit bounds. */
	protected Rect bounds = null;

	/** Enabled state. */
	protected boolean enabled = false;

	/** Attached step sequence. */
	StepSequence item = null;

	/**
	 * Construct a <code>SceneElement</code> instance.
	 */
	public SceneElement() {
		super();
	}

	/**
	 * Fields that are not passed in stay null; index stays 0 and enabled stays false.
	 */
	public SceneElement(int index, String key, String title, String detail,
			String extra, Rect bounds) {
		this.title = title;
		this.detail = detail;
		this.extra = extra;
		this.key = key;
		this.bounds = bounds;
		this.index = index;
	}

	/**
	 * title, key and label stay null with this constructor.
	 */
	public SceneElement(StepSequence item, Rect bounds) {
		this.item = item;
		this.bounds = bounds;

	}

	/**
	 * Construct a <code>SceneElement</code> instance.
	 */
	public SceneElement(String label, Rect bounds) {
		this.label = label;
		this.bounds = bounds;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setBounds(Rect bounds) {
		this.bounds = bounds;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getKey() {
		return key;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @param detail
	 *            the detail to set
	 */
	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * @return the detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @param extra
	 *            the extra to set
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * @return the extra
	 */
	public String getExtra() {
		return extra;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * TaskListView writes each row's hit rectangle into this Rect in place while drawing, so it
	 * must not be null.
	 */
	public Rect getBounds() {
		return bounds;
	}

	public String getLabel() {
		return label;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
