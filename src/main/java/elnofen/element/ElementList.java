/*
 * Keeps the groups added by callers and derives a flat visible list from them. The visible list
 * holds each entry in order, followed by its children only when the entry is an expanded
 * GroupElement that has children. Add, remove and clear each rebuild that list, so callers index
 * visible rows, not items.
 */
package elnofen.element;

import java.util.ArrayList;

public class ElementList {
	private ArrayList items = new ArrayList();
	/**
	 * Stays null until the first rebuild; getVisibleCount then reports 0.
	 */
	private ArrayList visibleItems = null;

	public SceneElement getItem(int index) {

		// The index counts visible rows, so after a rebuild the same index can name a different
		// element.
		return (SceneElement) visibleItems.get(index);
	}

	public ArrayList getVisibleItems() {
		return this.visibleItems;
	}

	public void addGroup(GroupElement group) {
		items.add(group);
		rebuildVisible();
	}

	public ArrayList getItems() {
		return items;
	}

	public void removeGroup(GroupElement group) {
		items.remove(group);
		rebuildVisible();
	}

	public void clear() {
		items.clear();
		rebuildVisible();
	}

	public int getVisibleCount() {
		return visibleItems == null ? 0 : visibleItems.size();
	}

	public synchronized void rebuildVisible() {
		// Returns early with an empty visible list when items is empty.
		if (items.size() == 0) {
			visibleItems = new ArrayList();
			return;
		}
		ArrayList buff = new ArrayList();
		int i = 0;
		// Example: items [A expanded with children a1 and a2, B collapsed with child b1] gives [A,
		// a1, a2, B]. Children are copied one level deep and are never expanded further.
		while (i < items.size()) {
			SceneElement ui = (SceneElement) items.get(i);
			if (ui instanceof GroupElement) {
				GroupElement group = (GroupElement) ui;
				ArrayList child = group.getChildren();
				if (!group.isExpanded() || child.size() <= 0) {
					buff.add(group);
				} else {
					buff.add(group);
					for (int j = 0; j < child.size(); j++) {
						Object obj = child.get(j);
						buff.add(obj);
					}
				}
			} else {
				buff.add(ui);
			}
			i += 1;
		}
		visibleItems = buff;
	}
}
