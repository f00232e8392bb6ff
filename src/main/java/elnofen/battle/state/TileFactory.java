package elnofen.battle.state;

public class TileFactory {

	private TileFactory() {
	}

	private static TileFactory instance = null;

	public static TileFactory getInstance() {
		if (instance == null) {
			instance = new TileFactory();
		}
		return instance;
	}

	/**
	 * Build a map tile handler based on the tile index.
	 * @param x The x position.
	 * @param y The y position.
	 * @param rules The tile data; rules[0][0] is the tile index.
	 * @param description The resource name used for building tiles.
	 * @return The tile object placed on the map, or null without tile data.
	 */
	public MapEntity create(int x, int y, short[][] rules, String description) {

		// Only null is checked; rules[0] must hold at least the tile index.
		if (rules == null) {

			return null;
		}
		// Tiles whose image index equals buildIndex become buildings; all others are static
		// sprites.
		if (MapManager.getInstance().getTile(rules[0][0]) == MapManager.getInstance().buildIndex) {

			return new BuildingTile(x, y, description);

		} else {

			return new SpriteTile(x, y, rules);
		}

	}

}
