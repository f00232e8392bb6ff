package elnofen.path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PathFinderTest {

	/** The wall in column 1 leaves only the bottom row open: the shortest way takes 6 steps. */
	@Test
	public void walksAroundBlockedCellsOnAShortestPath() {
		short[][] grid = { { 0, 1, 0 }, { 0, 1, 0 }, { 0, 0, 0 } };
		String path = PathFinder.getInstance().findPath(grid, 5, 7, 2 * 24 + 3, 3);
		String[] steps = path.split("#");
		assertEquals(6, steps.length);
		int x = 0, y = 0;
		for (String step : steps) {
			String[] p = step.split(",");
			int nx = (Integer.parseInt(p[0]) - 5) / 24, ny = (Integer.parseInt(p[1]) - 7) / 24;
			assertEquals(1, Math.abs(nx - x) + Math.abs(ny - y));
			assertTrue(grid[ny][nx] != 1);
			int dir = Integer.parseInt(p[2]);
			assertEquals(nx - x, dir == 3 ? 1 : dir == 1 ? -1 : 0);
			assertEquals(ny - y, dir == 2 ? 1 : dir == 0 ? -1 : 0);
			x = nx;
			y = ny;
		}
		assertEquals(2, x);
		assertEquals(0, y);
		// the search marks its own copy: the caller's open cells stay open
		assertEquals(0, grid[2][1]);
	}

	@Test
	public void enclosedGoalHasNoPath() {
		short[][] grid = { { 0, 1, 0 }, { 0, 1, 0 }, { 0, 1, 0 } };
		assertNull(PathFinder.getInstance().search(grid, 0, 0, 2, 2));
	}
}
