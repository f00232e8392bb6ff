/*
 * Grid cell linked to the cell it was reached from; release walks the parent chain, unlinking each
 * node.
 */
package elnofen.path;

public class PathNode {
	public int x, y;
	public PathNode parent; // ie: previous node

	public PathNode(int x, int y, PathNode parent) {
		this.x = x;
		this.y = y;
		this.parent = parent;
	}

	public void release() {
		if (parent != null) {
			parent.release();
			parent = null;
		}
	}
}
