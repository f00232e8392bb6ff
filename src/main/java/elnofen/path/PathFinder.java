package elnofen.path;

import elnofen.battle.ScriptManager;

import java.lang.reflect.Array;
import java.util.Random;
import java.util.Vector;

/**
 * Breadth-first grid search: the open list is a queue and each cell is queued at most once, so
 * paths are shortest in steps. Random direction order picks among equal-length paths. Lists are
 * static, so calls must not overlap.
 */
public class PathFinder {
	private static final int MARK_OPEN = 1;
	private static PathFinder instance = null;
	private static final int[][] DIRECTIONS = new int[][] { { 0, -1 },
			{ -1, 0 }, { 0, 1 }, { 1, 0 } };

	private Random random = null;
	private static Vector openList;
	private static Vector pathNodes;
	int targetX = 0;
	int targetY = 0;
	private byte[] shuffled = null;
	private byte[] order = null; // -> Random order in which the directions are tried
	private byte shuffleCount = 0; // -> How many directions are available in
									// 'shuffled'

	public static PathFinder getInstance() {
		if (instance == null) {
			instance = new PathFinder();
		}
		return instance;
	}

	/**
	 * Walks goal to start, then reverses, so entries run start to goal and the start tile is left
	 * out. Direction is the move into that tile, matching DIRECTIONS indexes.
	 */
	private String buildPathString(PathNode pathNode) {
		if (pathNode == null) {
			return null;
		}
		
		pathNodes = new Vector();
		
		int nodeDirection = 0; // Refers to the last positional step taken

		PathNode curNode = pathNode;
		
		while(curNode != null && curNode.parent != null){
			//calculate direction of push
			if(curNode.x > curNode.parent.x){ 
				// -> child x > parent's x
				nodeDirection =  3; // -> set direction to 'right'
				
			}else if(curNode.x < curNode.parent.x){
				// -> child x < parent's x
				nodeDirection = 1;  // -> set direction to 'left'
			}else if(curNode.y > curNode.parent.y){
				// -> child y > parent's y
				nodeDirection = 2; // -> set direction to 'down'
			}else if(curNode.y < curNode.parent.y){
				// -> child y < parent's y
				nodeDirection = 0; // -> set direction to 'up'
			}
			
			// add this step to the list (tiles are 24 px)
			pathNodes.addElement(
				(targetX + curNode.x * 24) + 
					ScriptManager.SEPARATORS[1] + 
						(targetY + curNode.y * 24) + 
							ScriptManager.SEPARATORS[1] + nodeDirection
			);
			
			curNode = curNode.parent; // step to the parent node
		};
				
		releaseNode(pathNode); // Release resources in the object's tree

		int pathCount = pathNodes.size();
		
		StringBuffer pathTree = new StringBuffer(); // -> Path node serialization
		
		for (int i = 0; i < pathCount; i++) {
					
			pathTree.append( (String)pathNodes.elementAt(pathCount - 1 - i) + // get last node in array
						ScriptManager.SEPARATORS[0]); // add the outer 'element seperator'
		}
		
		pathNodes.removeAllElements(); // -> Clear
		pathNodes = null; // Release from memory
		
		return pathTree.toString(); // Return the 'element list'
	}

	private void releaseNodes(Vector list) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				if (list.elementAt(i) != null) {
					((PathNode) list.elementAt(i)).release();
				}
			}
			list.removeAllElements();
		}
	}

	private void expandNode(int[][] mapGrid, PathNode node, byte direction) {
		try {
			// The bounds checks in search keep these indexes inside the grid.
			if (!isBlocked(mapGrid[node.y + DIRECTIONS[direction][1]][node.x
					+ DIRECTIONS[direction][0]])) {
				
				openList.addElement(new PathNode(node.x + DIRECTIONS[direction][0], node.y
						+ DIRECTIONS[direction][1], node));
				
				// Using the blocked value as the visited mark stops a cell from being queued
				// twice.
				mapGrid[node.y + DIRECTIONS[direction][1]][node.x
						+ DIRECTIONS[direction][0]] = MARK_OPEN; // Mark map position as visited
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private boolean isBlocked(int mapValue) {
		return mapValue == 1;
	}

	private boolean isAtTarget(PathNode curNode, int targetX, int targetY) {
		return curNode.x == targetX && curNode.y == targetY;
	}

	// Randomize the available movement directions
	private void shuffleDirections() {
		int availIndex;
		int i = 0;
		shuffleCount = 4;
				
		for (byte dir = 0; dir < shuffleCount; dir++) {
			shuffled[dir] = dir; // -> 0 = up, 1 = left, 2 = down, 3 = right
		}
		
		while (i < shuffleCount){
			
			// Picks one of the shuffleCount - i remaining directions, then closes the gap: index 1
			// from [0,1,2,3] gives order[0] = 1 and leaves [0,2,3] in front.
			availIndex = (byte) (Math.abs(random.nextInt()) % (shuffleCount - i)); // -> calculate new random movement index			
			order[i] = shuffled[availIndex]; // -> assign random movement direction
			
			// -> remove this option from 'choices'
			byte idx = (byte) availIndex;
			while (idx < shuffleCount - i - 1){
				shuffled[idx] = shuffled[idx + 1]; // shift down the list, overwriting old value
				idx++;
			}
			i++;
		}

	}

	private void releaseNode(PathNode node) {
		if (node != null) {
			node.release();
		}
	}

	public String findPath(short[][] mapGrid, int startPixelX, int startPixelY,
			int destPixelX, int destPixelY) {
		// tiles are 24 px
		targetX = startPixelX % 24;
		targetY = startPixelY % 24;

		// Example: start pixel x 53 gives tile 2 and offset 5, so tile 3 in the path becomes pixel
		// 5 + 72 = 77.
		int startTileX = startPixelX / 24;
		int startTileY = startPixelY / 24;
		int destTileX = destPixelX / 24;
		int destTileY = destPixelY / 24;

		return search(mapGrid, startTileX, startTileY, destTileX, destTileY);
	}

	public String search(short[][] layer0, int startX, int startY, int endX,
			int endY) {
		// Start equal to goal returns null, the same as no path.
		if (startX == endX && startY == endY) {
			return null;
		}
		
		// Works on an int copy so visited marks never reach layer0. Rows are y, columns x, and row
		// 0's length is taken as the width.
		int[][] mapGrid = (int[][]) Array.newInstance(int.class,
				new int[] { layer0.length, layer0[0].length });
		
		for (int i = 0; i < mapGrid.length; i++) {
			for (int j = 0; j < mapGrid[i].length; j++) {
				mapGrid[i][j] = layer0[i][j];
			}
		}
		
		openList = new Vector();
		
		openList.addElement(new PathNode(startX, startY, null));
		
		mapGrid[startY][startX] = MARK_OPEN;
		
		order = new byte[4];
		
		shuffled = new byte[4];
		
		if (random == null) {
			random = new Random();
		}
		
		boolean findPath = false;

		PathNode parentNode = null;
		
		while (!findPath && openList.size() > 0) {
			
			// Taking index 0 makes the list first-in, first-out.
			parentNode = (PathNode) openList.elementAt(0);
						
			// -> Remove current from open list
			openList.removeElement(parentNode);
			
			findPath = isAtTarget(parentNode, endX, endY);
			
			// -> Check if goal node is found accordingly
			if (findPath) {
				String toReturn = buildPathString(parentNode);
				// buildPathString already cut this chain, so this call finds no parent.
				releaseNode(parentNode); // -> Release resources in 'parentNode''s tree
				releaseNodes(openList);
				return toReturn;
			}
			
			// -> Evaluate the 4 key directions (up, left, down, right)
			shuffleDirections();

			for (byte dir = 0; dir < 4; dir++) {
				boolean goodDirection = false;
				
				switch (order[dir]) {
				case 0:
					goodDirection = (parentNode.y > 0);
					break;
				case 1:
					goodDirection = (parentNode.x > 0);
					break;
				case 2:
					goodDirection = (parentNode.y < mapGrid.length - 1);
					break;
				case 3:
					goodDirection = (parentNode.x < mapGrid[0].length - 1);
					break;
				}
				
				if (goodDirection) {
					expandNode(mapGrid, parentNode, order[dir]);
				}
			}
		}
		
		// Reached only when the queue empties without reaching the goal.
		releaseNode(parentNode);
		releaseNodes(openList);
		
		return null;
	}
}
