/*
 * Keeps the most recent text layouts in a bounded queue. Each add trims the oldest entry once the
 * count passes capacity, and get reads them oldest-first by index.
 */
package elnofen.queue;

import elnofen.text.TextLayout;

import java.util.LinkedList;

public class EventQueue {
	LinkedList items = null;

	int capacity = 0;

	public EventQueue(int size) {
		items = new LinkedList();
		capacity = size;
	}

	public void release() {
		if (items != null) {
			items.clear();
			items = null;
		}
	}

	/**
	 * Clears the queue first, so items that fit the old capacity are lost too.
	 */
	public void setCapacity(int maximum) {
		clear();
		capacity = maximum;
	}

	public void add(TextLayout lcd) {
		if (items != null) {
			items.add(lcd);
		}

		// Trims after adding: with capacity 3, the fourth add drops the first item, so at most
		// capacity items remain.
		if (isFull()) {
			removeOldest();
		}

	}

	public TextLayout get(int index) {

		if (index >= 0 && index < size()) {
			return (TextLayout) items.get(index);
		}

		return null;
	}

	public boolean isFull() {
		return size() > capacity;
	}

	public void clear() {

		if (items != null) {
			items.clear();
		}

	}

	public void removeOldest() {

		if (items != null && items.size() > 0) {
			items.removeFirst();

		}

	}

	/**
	 * Returns -1 after release, so isFull is then false and get returns null.
	 */
	public int size() {

		if (items != null) {
			return items.size();
		}

		return -1;
	}

}
