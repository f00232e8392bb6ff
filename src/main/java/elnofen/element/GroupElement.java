/*
 * Holds a group's expanded flag and its child items, which ElementList reads when it rebuilds its
 * visible rows; changes to either show up on screen only after rebuildVisible runs.
 */
package elnofen.element;

import android.graphics.Rect;

import java.util.ArrayList;

public class GroupElement extends SceneElement {
	private boolean expanded = false;
	private final ArrayList children = new ArrayList();
	int level = 0;

	public GroupElement(int index, String key, String title, String detail,
			String extra, Rect bounds) {
		super(index, key, title, detail, extra, bounds);
	}

	public GroupElement(String label, Rect bounds) {
		super(label, bounds);
	}

	public void addChild(ItemElement item) {
		children.add(item);
	}

	public void removeChild(ItemElement item) {
		children.remove(item);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void clearChildren() {
		children.clear();
	}

	/**
	 * Returns the live list itself, so callers that change it change this group's children.
	 */
	public ArrayList getChildren() {
		return children;
	}

	public boolean isExpanded() {
		return expanded;
	}

}
