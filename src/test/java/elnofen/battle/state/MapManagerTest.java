package elnofen.battle.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import elnofen.net.NetClient;
import elnofen.path.PathFinder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapManagerTest {

	@After
	public void tearDown() {
		GameScene.getInstance().release();
		NetClient.getInstance().reset();
	}

	/**
	 * Entering the town reads map/town.scns (40 x 25 cells of 24 px, nothing blocked): the world
	 * takes its size, its cells for path finding and the ground colour of the scene, places the
	 * scene's teleporter and opens the view on the hero.
	 */
	@Test
	public void enteringTheTownReadsItsMapFile() {
		WorldFixture.start();
		WorldFixture.role(900, 560, "town", 1000);
		WorldFixture.scene("town", 0, 900, 560, null, WorldFixture.gate(880, 300, "field", 160, 300));
		GameScene.getInstance().initScene();

		MapManager map = MapManager.getInstance();
		assertEquals(960, map.getPixelWidth());
		assertEquals(600, map.getPixelHeight());
		assertTrue(map.isSafe());
		MapLayer layer = MapLayer.getInstance();
		assertEquals(Color.rgb(96, 128, 96), layer.color);
		assertEquals(25, layer.tileMap.length);
		assertEquals(40, layer.tileMap[0].length);
		for (int row = 0; row < 25; row++) {
			for (int col = 0; col < 40; col++) {
				assertFalse(layer.isBlockedTile(col, row));
			}
		}
		String path = PathFinder.getInstance().findPath(layer.tileMap, 900, 560, 12, 12);
		assertNotNull(path);
		assertEquals(37 + 23, path.split("#").length);

		assertEquals(1, SceneManager.getInstance().getMarkers().size());
		Teleporter gate = (Teleporter) SceneManager.getInstance().getMarkers().elementAt(0);
		assertEquals(880, gate.getX());
		assertEquals(300, gate.getLayer());
		assertTrue(SceneManager.getInstance().getDrawables().contains(gate));
		assertSame(GameScene.getInstance().player, SceneManager.getInstance().findSpriteByName(WorldFixture.ROLE));
		assertEquals(160, SceneManager.getInstance().cameraX);
		assertEquals(120, SceneManager.getInstance().cameraY);
	}
}
