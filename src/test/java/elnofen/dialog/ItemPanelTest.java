package elnofen.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bag grid's hit-testing (ItemPanel in the role sheet, x 404-796, cells 48 px on a 62 x 57
 * pitch from (418, 137)): a cell is picked by the pitch and clamped to the grid, only a stack
 * with a count left opens its popup, and a press outside an open popup closes it and picks again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemPanelTest extends PanelHarness {

	private void openBag(Body list) throws Exception {
		menu(1, 0);
		reply(61702, list);
	}

	@Test
	public void touchPastTheLastCellClampsToIt() throws Exception {
		openBag(new Body().b(0).b(1).b(6).b(5).item(1, 29, "7", "hp1", "金创药", 5, 0));
		tap(790, 422); // right of the last column, below the last row
		assertEquals(29, ItemPanel.getInstance().hoverCell);
		assertTrue(ItemPanel.getInstance().open);
		assertEquals("7", ItemPanel.getInstance().selectedItem.name);
	}

	@Test
	public void spentOrEmptyCellOpensNothing() throws Exception {
		// a stack whose whole count is handed on (to a trade, a letter) keeps its cell, count 0
		openBag(new Body().b(0).b(1).b(6).b(5).item(1, 0, "7", "hp1", "金创药", 0, 0));
		tap(441, 160);
		assertEquals(-1, ItemPanel.getInstance().hoverCell);
		assertFalse(ItemPanel.getInstance().open);
		tap(503, 160);
		assertFalse(ItemPanel.getInstance().open);
	}

	@Test
	public void pressOutsideThePopupPicksAnotherCell() throws Exception {
		openBag(new Body().b(0).b(2).b(6).b(5).item(1, 0, "7", "hp1", "金创药", 5, 0)
				.item(1, 17, "9", "hp1", "金创药", 2, 0));
		tap(441, 160);
		assertTrue(ItemPanel.getInstance().open);
		tap(751, 274); // cell 17, right of the popup
		assertTrue(ItemPanel.getInstance().open);
		assertEquals(17, ItemPanel.getInstance().hoverCell);
		assertEquals("9", ItemPanel.getInstance().selectedItem.name);
	}
}
