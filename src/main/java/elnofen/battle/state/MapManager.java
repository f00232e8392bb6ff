/*
 * Singleton that loads a binary map file from assets and hands the parts the renderer needs to
 * MapLayer. load sets the map type and background colour, then reads in fixed order a header, the
 * tile image list, a short tile grid, attribute shorts, object tile groups, nested region tiles,
 * markers and an int height grid, so the read sequence must match the file layout exactly.
 * setupTiles then pushes the attributes and the low bytes of the height grid to MapLayer. release
 * drops all data and the singleton so the next getInstance builds a new one.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Color;

import elnofen.core.GameConstants;
import elnofen.data2.GameData;
import elnofen.io.DrawHelper;
import elnofen.main.resources.NetGameActivity;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Array;

public class MapManager {
	public static final String[] ZONE_LEVELS;
	public static final byte TYPE_SAFE = 0;
	public static final byte TYPE_FIELD = 1;
	public static final byte TYPE_DUNGEON = 2;
	public static final byte TYPE_BOSS = 3;
	public static final byte TYPE_ARENA = 4;
	public static final byte TYPE_PVP = 11;
	public static final byte TYPE_EVENT = 10;
	private static MapManager instance = null;
	public int[][] heights;
	public int widthTiles;
	public int heightTiles;
	public String[] tileNames;
	public short[][] tileGrid;
	public short[][][] objectTiles;
	public short[][][][] regionTiles;
	public String mapName;
	public String regionName;
	public final byte tileWidth;
	public final byte tileHeight;
	public final short screenCols;
	public final short screenRows;
	public byte mapType;
	public int buildIndex;
	Bitmap[] tileImages;

	static  {
		String[] levels = new String[4];
		levels[0] = "1-2";
		levels[1] = "1-4";
		levels[2] = "1-6";
		levels[3] = "1-8";
		ZONE_LEVELS = levels;
	}

	public MapManager() {
		super();
		this.tileWidth = 24;
		this.tileHeight = 24;
		short tileSize = 24;
		// Integer division drops partial tiles: a 480-pixel-wide screen gives 20 columns, and so
		// does a 500-pixel-wide one.
		this.screenCols = ((short)(GameConstants.screenWidth / tileSize));
		this.screenRows = ((short)(GameConstants.screenHeight / tileSize));
		this.mapType = 1;
		this.buildIndex = -1;
		this.tileImages = null;
	}

	public static MapManager getInstance() {
		if(MapManager.instance == null) {
			MapManager.instance = new MapManager();
		}

		return MapManager.instance;
	}

	/**
	 * Returns the first column of the given row; the grid must be loaded and row must be within
	 * range.
	 */
	public int getTile(int row) {
		return this.tileGrid[row][0];
	}

	public void load(String sceneName, String fileName, byte type) {
		InputStream stream = null;
		try {
			// Reset before anything else so a failed or partial load never keeps the previous
			// map's build index.
			this.buildIndex = -1;
			this.mapType = type;
			DrawHelper.getInstance();
			String path = "map/" + fileName + ".scns";
			stream = DrawHelper.openAsset(NetGameActivity.instance, path);
			// A missing asset returns early, leaving the grids of any earlier map in place.
			if(stream == null) {
				return;
			}

			DataInputStream input = new DataInputStream(stream);
			// background colour is given as "r,g,b"
			String colorText = GameData.getInstance().objectTemplate.bgColor;
			String separator = ",";
			// A value such as "200,100,50" becomes Color.rgb(200,100,50), and any other part count
			// falls back to black. A non-numeric part throws, and the outer catch abandons the
			// whole load before the file is read.
			String[] rgb = colorText.split(separator);
			if(rgb != null && rgb.length == 3) {
				int red = Integer.valueOf(rgb[0]).intValue();
				int green = Integer.valueOf(rgb[1]).intValue();
				int blue = Integer.valueOf(rgb[2]).intValue();
				MapLayer.getInstance().setColor(Color.rgb(red, green, blue));
			}
			else {
				MapLayer.getInstance().setColor(-16777216);
			}

			if(input != null) {
				// The leading string and int are read only to move past them.
				input.readUTF();
				input.readInt();
				String[] imageNames = new String[input.readShort()];
				// Entries for build.png and for skipped names stay null in tileImages.
				this.tileImages = new Bitmap[imageNames.length];
				int imageCount = imageNames.length;
				int i;
				// "build.png" only records its index; names starting with 'n' or 'g' are not loaded here
				for(i = 0; i < imageCount; ++i) {
					imageNames[i] = input.readUTF();
					if(imageNames[i].equals("build.png")) {
						this.buildIndex = i;
					}
					else if(imageNames[i].charAt(0) != 110 && imageNames[i].charAt(0) != 103) {
						Bitmap[] images = this.tileImages;
						String prefix = "map/";
						StringBuilder pathBuilder = new StringBuilder(prefix);
						String imageName = imageNames[i];
						String imagePath = pathBuilder.append(imageName).toString();
						Bitmap image = DrawHelper.loadImage(imagePath);
						images[i] = image;
					}
				}

				int[] gridSize = new int[2];
				short gridRows = input.readShort();
				gridSize[0] = gridRows;
				short gridCols = input.readShort();
				gridSize[1] = gridCols;
				this.tileGrid = null;
				// Array.newInstance with {rows, cols} builds a rectangular short[rows][cols],
				// which is filled row by row from the stream.
				Object grid = Array.newInstance(Short.TYPE, gridSize);
				this.tileGrid = ((short[][])grid);
				i = 0;
				while(i < gridSize[0]) {
					int col = 0;
					while(col < gridSize[1]) {
						this.tileGrid[i][col] = input.readShort();
						++col;
					}

					++i;
				}

				short attrCount = input.readShort();
				short[] attrs = new short[attrCount];
				short attrIndex = 0;
				while(attrIndex < attrCount) {
					attrs[attrIndex] = input.readShort();
					++attrIndex;
				}

				// Each object has an int id and a name kept in tileNames, then a count of groups,
				// where each group is a count followed by that many shorts.
				short objectCount = input.readShort();
				this.objectTiles = null;
				this.objectTiles = new short[objectCount][][];
				int[] objectIds = new int[objectCount];
				this.tileNames = null;
				this.tileNames = new String[objectCount];
				int objectIndex = 0;
				while(objectIndex < objectCount) {
					objectIds[objectIndex] = input.readInt();
					this.tileNames[objectIndex] = input.readUTF();
					short groupCount = input.readShort();
					this.objectTiles[objectIndex] = new short[groupCount][];
					short groupIndex = 0;
					while(groupIndex < groupCount) {
						short tileCount = input.readShort();
						this.objectTiles[objectIndex][groupIndex] = new short[tileCount];
						short tileIndex = 0;
						while(tileIndex < tileCount) {
							this.objectTiles[objectIndex][groupIndex][tileIndex] = input.readShort();
							++tileIndex;
						}

						++groupIndex;
					}

					++objectIndex;
				}

				// Regions nest one level deeper: id, name and layer count, then per layer a part
				// count, and per part a point count with its shorts.
				short regionCount = input.readShort();
				this.regionTiles = null;
				this.regionTiles = new short[regionCount][][][];
				int[] regionIds = new int[regionCount];
				String[] regionNames = new String[regionCount];
				short regionIndex = 0;
				while(regionIndex < regionCount) {
					regionIds[regionIndex] = input.readInt();
					regionNames[regionIndex] = input.readUTF();
					short layerCount = input.readShort();
					this.regionTiles[regionIndex] = new short[layerCount][][];
					short layerIndex = 0;
					while(layerIndex < layerCount) {
						short partCount = input.readShort();
						this.regionTiles[regionIndex][layerIndex] = new short[partCount][];
						short partIndex = 0;
						while(partIndex < partCount) {
							short pointCount = input.readShort();
							this.regionTiles[regionIndex][layerIndex][partIndex] = new short[pointCount];
							short pointIndex = 0;
							while(pointIndex < pointCount) {
								this.regionTiles[regionIndex][layerIndex][partIndex][pointIndex] = input.readShort();
								++pointIndex;
							}

							++partIndex;
						}

						++layerIndex;
					}

					++regionIndex;
				}

				// Markers are read so that the stream reaches the height grid that follows.
				short markerCount = input.readShort();
				byte[] markerTypes = new byte[markerCount];
				String[] markerNames = new String[markerCount];
				short markerIndex = 0;
				while(markerIndex < markerCount) {
					markerTypes[markerIndex] = ((byte)input.readShort());
					markerNames[markerIndex] = input.readUTF();
					++markerIndex;
				}

				int[] heightSize = new int[2];
				short heightRows = input.readShort();
				heightSize[0] = heightRows;
				short heightCols = input.readShort();
				heightSize[1] = heightCols;
				this.heights = null;
				// The height grid is read row-major as ints; its size, not the tile grid's, sets
				// the map size in setupTiles.
				Object heightGrid = Array.newInstance(Integer.TYPE, heightSize);
				this.heights = ((int[][])heightGrid);
				int row = 0;
				while(true) {
					if(row >= heightSize[0]) {
						break;
					}

					int col = 0;
					while(col < heightSize[1]) {
						this.heights[row][col] = input.readInt();
						++col;
					}

					++row;
				}

				// Reached only after every section was read; an exception such as end of file
				// skips it and leaves fields filled up to the point of failure.
				this.setupTiles(this.tileImages, this.tileGrid, this.heights, attrs, this.objectTiles, this.regionTiles, regionNames, regionIds, objectIds);
				input.close();
				stream.close();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		finally {
			// Closes the stream on every path, including errors.
			if(stream != null) {
				try {
					stream.close();
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setupTiles(Bitmap[] images, short[][] grid, int[][] heightMap, short[] attrs, short[][][] objects, short[][][][] regions, String[] regionNames, int[] regionIds, int[] objectIds) {
		// Width and height come from the height grid, so it needs at least one row; an empty grid
		// throws here.
		this.widthTiles = ((short)heightMap[0].length);
		this.heightTiles = ((short)heightMap.length);
		MapLayer.getInstance().setAttrs(attrs);
		int rows = heightMap.length;
		int cols = heightMap[0].length;
		Object tiles = Array.newInstance(Short.TYPE, new int[]{rows, cols});
		int i;
		for(i = 0; true; ++i) {
			if(i >= ((short[][])tiles).length) {
				break;
			}

			int j = 0;
			while(j < ((short[][])tiles)[i].length) {
				// only the low byte of each entry is passed on
				((short[][])tiles)[i][j] = ((short)(heightMap[i][j] & 255));
				++j;
			}
		}

		MapLayer.getInstance().setTiles(((short[][])tiles));
	}

	public boolean isTown() {
		// True only for mapType 1, TYPE_FIELD, which is also the constructor's default.
		boolean result = this.mapType == 1 ? true : false;
		return result;
	}

	public boolean isSafe() {
		// True only for TYPE_SAFE.
		boolean result = this.mapType == 0 ? true : false;
		return result;
	}

	public boolean isPremium() {
		int premiumMode = 1;
		// Reads the game-wide template mode, not this map's type.
		boolean result = GameData.getInstance().objectTemplate.mode == premiumMode ? true : false;
		return result;
	}

	public int getPixelWidth() {
		// Tiles are 24 pixels wide, so 40 tiles give 960 pixels.
		return this.widthTiles * 24;
	}

	public int getPixelHeight() {
		return this.heightTiles * 24;
	}

	/**
	 * Frees the parsed tables but keeps the tile grid, tile images and map name, so getTile and
	 * the images still work.
	 */
	public void clearData() {
		this.tileNames = null;
		this.objectTiles = null;
		this.regionTiles = null;
		this.heights = null;
	}

	public void release() {
		if(this.tileImages != null) {
			int i;
			for(i = 0; i < this.tileImages.length; ++i) {
				this.tileImages[i] = null;
			}

			this.tileImages = null;
		}

		this.tileGrid = null;
		this.objectTiles = null;
		this.regionTiles = null;
		this.heights = null;
		this.mapName = null;
		// Clearing the singleton makes the next getInstance build a fresh manager; references
		// already held keep this emptied one.
		MapManager.instance = null;
	}
}
