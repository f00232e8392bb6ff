/*
 * Loads, updates and draws one map scene, and keeps that scene's sprites, effects, markers and
 * tiles in shared lists owned by a lazily created singleton. enterMap copies the current player's
 * state into RoleSession's pending move, empties every list and image cache, loads the new map
 * through MapManager, rebuilds the player from that saved data, adds teleporter markers, NPCs and
 * other users, and groups the map's object tiles by row. Each frame, update runs sprites, task
 * queues and effect instances and keeps GameScene's list of nearby objects and its selected target
 * current. draw then paints the map layer, the background image, the overlays, the tiles
 * interleaved with the layer-sorted drawables, and a scaled minimap. release drops everything, so
 * the next getInstance builds a new manager.
 */
package elnofen.battle.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;

import elnofen.core.BitmapCache;
import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.buff.Buff;
import elnofen.battle.EffectInstance;
import elnofen.battle.TaskQueue;
import elnofen.render.Renderable;
import elnofen.battle.sprite.Animation;
import elnofen.battle.sprite.AvatarSprite;
import elnofen.battle.sprite.BoxedSprite;
import elnofen.battle.sprite.Fighter;
import elnofen.battle.sprite.NameLabel;
import elnofen.battle.sprite.NamedFighter;
import elnofen.battle.sprite.PathWalker;
import elnofen.battle.sprite.SpriteActor;
import elnofen.battle.sprite.SpriteCache;
import elnofen.battle.sprite.Summon;
import elnofen.data2.GameData;
import elnofen.data2.LoginManager;
import elnofen.data2.RoleSession;
import elnofen.io.DrawHelper;
import elnofen.model.AccountInfo;
import elnofen.model.MapData;
import elnofen.model.ItemData;
import elnofen.model.CreatureData;
import elnofen.dialog.ActionScreen;
import elnofen.dialog.GatherProgress;
import elnofen.dialog.GuidePanel;
import elnofen.dialog.ListMenuPanel;
import elnofen.dialog.LoadingScreen;

import java.util.Vector;

/**
 * Singleton scene holder; every list field is created on first use by its getter, so code outside
 * enterMap and release should go through the getters rather than the fields, which may be null.
 */
public class SceneManager
{
	/**
	 * Every SpriteActor in the scene, in the order added; addSprite keeps names unique ignoring
	 * case, and each sprite is also placed in drawables.
	 */
	public Vector sprites;

	public static final byte LAYER_BACK = 0;

	public static final byte LAYER_FRONT = 1;

	/**
	 * Built by getInstance on first use and set back to null by release.
	 */
	private static SceneManager instance = null;

	/**
	 * Set to false at the start of enterMap and to true once sprites and the map image are loaded.
	 */
	public boolean ready;
	
	/**
	 * Holds TaskQueue objects added by addDialog; each is polled in removeFinishedEffects and
	 * dropped once its update returns true.
	 */
	public Vector effects = null;
	
	/**
	 * Holds EffectInstance objects; each is also inserted into drawables, and updateDialogs
	 * removes it from both lists once it reports finished.
	 */
	public Vector dialogs = null;

	/**
	 * Everything drawn in the world pass, kept in ascending getLayer order by insertSorted and
	 * sortDrawables; drawLayers depends on that order to interleave it with tile rows.
	 */
	public Vector drawables = null;

	/**
	 * Buff objects drawn by drawOverlays before the tile and sprite pass, so they always appear
	 * under both.
	 */
	public Vector overlays = null;

	/**
	 * Teleporters created by addSpawns; they are drawn in the world through drawables, shown as
	 * animated icons on the minimap, and tested by hasMarkerOn.
	 */
	public Vector markers = null;

	/**
	 * Loaded from "map/<name>.jpg" by loadMapImage; stays null when the name is null, empty or
	 * "0", and then mapWidth and mapHeight stay 0.
	 */
	public Bitmap mapImage = null;

	/**
	 * Loaded once in the constructor and painted by drawAvatar.
	 */
	Bitmap avatarImage = null;

	/**
	 * Created on demand by getPuzzle and released at every enterMap.
	 */
	public Animation puzzle = null;

	/**
	 * Three marker frames, filled by getMenImages and chosen by frameIndex / 3 when the minimap
	 * draws active teleporters.
	 */
	public Bitmap[] menImages = null;

	/**
	 * Only cleared, in release, by the code of this class.
	 */
	public MapItem sceneData = null;

	/**
	 * Pixel size of mapImage, or 0 when no image loaded; drawBackground draws nothing while the
	 * width is 0.
	 */
	private short mapWidth = 0;

	private short mapHeight = 0;

	/**
	 * Set when a NameLabel with a badgeIcon other than -1 is created; showSceneGuide reads it for
	 * hint 2 and clears it after showing that hint.
	 */
	boolean hasAlerts = false;

	/**
	 * Top-left corner of the view in map pixels; centerCamera and focusOn clamp both coordinates
	 * so they never go below 0.
	 */
	public short cameraX;

	public short cameraY;

	/**
	 * Whole map pixels per minimap pixel, set by computeScale; while it is 0 drawMiniMap draws
	 * nothing.
	 */
	byte scale;

	/**
	 * Unused minimap width or height left over when the map's aspect differs from the minimap box;
	 * drawMiniMapPanel halves it to center the map.
	 */
	short letterboxX;

	short letterboxY;

	/**
	 * Side in minimap pixels of the square dot drawn for each sprite; computeScale sets it to 4.
	 */
	byte markerSize;

	/**
	 * Cycles 0..10 once per minimap draw; values above 5 draw the player dot in red, the rest in
	 * white.
	 */
	byte blinkTimer;

	/**
	 * Cycles 0..8 once per minimap draw; dividing by 3 selects one of the three marker frames, so
	 * each frame lasts three draws.
	 */
	byte frameIndex = 0;

	/**
	 * Object tiles grouped by map row, holding only rows that have at least one tile; tileRows
	 * gives the map row of each entry.
	 */
	public MapEntity[][] tiles;

	public short[] tileRows;

	/**
	 * Cursor into drawables during drawLayers; drawCount is the number of tile rows walked in that
	 * pass.
	 */
	int drawIndex = 0;

	int drawCount = 0;

	/**
	 * Minimap box in screen pixels: 130 by 84, with its top 24 px down and its left edge 138 px
	 * from the right of the screen.
	 */
	short viewLeft;

	short viewTop;

	short viewWidth;

	short viewHeight;

	/**
	 * Sets the minimap box and loads the avatar image; a loading failure is printed and leaves
	 * avatarImage null.
	 */
	public SceneManager()
	{
		try
		{
			this.viewLeft = (short)(GameConstants.screenWidth - 138);
			this.viewTop = 24;
			this.viewWidth = 130;
			this.viewHeight = 84;
			if (this.avatarImage == null)
			{
				this.avatarImage = DrawHelper.loadImage("role/9.png");
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Calls onDeath on each sprite before emptying the list; drawables is not touched here, and
	 * enterMap clears it before calling this.
	 */
	private void clearSprites()
	{
		for (int i = 0; i < getSprites().size(); i++)
		{
			((SpriteActor)getSprites().elementAt(i)).onDeath();
		}
		getSprites().removeAllElements();
	}

	/**
	 * Builds the player from RoleSession's pending move only when GameScene has no player;
	 * enterMap nulls the player first, so there it is always rebuilt from the data saveSceneState
	 * just wrote.
	 */
	private void createPlayer()
	{
		try
		{
			if (GameScene.getInstance().player == null)
			{
				// The sprite's name is the numeric id as a string, and addSprite and
				// findSpriteByName match on that name.
				GameScene.getInstance().player = new AvatarSprite(String.valueOf(RoleSession.getInstance().pendingMove.id), RoleSession.getInstance().pendingMove.name, RoleSession.getInstance().pendingMove.position.offsetX, RoleSession.getInstance().pendingMove.position.offsetY, RoleSession.getInstance().pendingMove.position.layer, "user", RoleSession.getInstance().pendingMove.sprite, RoleSession.getInstance().pendingMove.race);
				GameScene.getInstance().player.index = RoleSession.getInstance().pendingMove.combat.index;
				// Attributes 0..31 and 34 are copied from the basic, combat and extra groups; this
				// mirrors saveSceneState, so an index added in one place needs adding in the
				// other.
				GameScene.getInstance().player.setAttribute(0, RoleSession.getInstance().pendingMove.basic.attr0);
				GameScene.getInstance().player.setAttribute(1, RoleSession.getInstance().pendingMove.basic.attr1);
				GameScene.getInstance().player.setAttribute(2, RoleSession.getInstance().pendingMove.basic.attr2);
				GameScene.getInstance().player.setAttribute(3, RoleSession.getInstance().pendingMove.basic.attr3);
				GameScene.getInstance().player.setAttribute(4, RoleSession.getInstance().pendingMove.combat.attr4);
				GameScene.getInstance().player.setAttribute(5, RoleSession.getInstance().pendingMove.combat.attr5);
				GameScene.getInstance().player.setAttribute(6, RoleSession.getInstance().pendingMove.combat.attr6);
				GameScene.getInstance().player.setAttribute(7, RoleSession.getInstance().pendingMove.combat.attr7);
				GameScene.getInstance().player.setAttribute(8, RoleSession.getInstance().pendingMove.combat.attr8);
				GameScene.getInstance().player.setAttribute(9, RoleSession.getInstance().pendingMove.combat.attr9);
				GameScene.getInstance().player.setAttribute(10, RoleSession.getInstance().pendingMove.combat.attr10);
				GameScene.getInstance().player.setAttribute(11, RoleSession.getInstance().pendingMove.combat.attr11);
				GameScene.getInstance().player.setAttribute(12, RoleSession.getInstance().pendingMove.combat.attr12);
				GameScene.getInstance().player.setAttribute(13, RoleSession.getInstance().pendingMove.combat.attr13);
				GameScene.getInstance().player.setAttribute(14, RoleSession.getInstance().pendingMove.combat.attr14);
				GameScene.getInstance().player.setAttribute(15, RoleSession.getInstance().pendingMove.combat.attr15);
				GameScene.getInstance().player.setAttribute(16, RoleSession.getInstance().pendingMove.combat.attr16);
				GameScene.getInstance().player.setAttribute(17, RoleSession.getInstance().pendingMove.combat.attr17);
				GameScene.getInstance().player.setAttribute(18, RoleSession.getInstance().pendingMove.combat.attr18);
				GameScene.getInstance().player.setAttribute(19, RoleSession.getInstance().pendingMove.combat.attr19);
				GameScene.getInstance().player.setAttribute(20, RoleSession.getInstance().pendingMove.combat.attr20);
				GameScene.getInstance().player.setAttribute(21, RoleSession.getInstance().pendingMove.extra.attr21);
				GameScene.getInstance().player.setAttribute(22, RoleSession.getInstance().pendingMove.extra.attr22);
				GameScene.getInstance().player.setAttribute(23, RoleSession.getInstance().pendingMove.extra.attr23);
				GameScene.getInstance().player.setAttribute(24, RoleSession.getInstance().pendingMove.extra.attr24);
				GameScene.getInstance().player.setAttribute(25, RoleSession.getInstance().pendingMove.extra.attr25);
				GameScene.getInstance().player.setAttribute(26, RoleSession.getInstance().pendingMove.extra.attr26);
				GameScene.getInstance().player.setAttribute(27, RoleSession.getInstance().pendingMove.extra.attr27);
				GameScene.getInstance().player.setAttribute(28, RoleSession.getInstance().pendingMove.extra.attr28);
				GameScene.getInstance().player.setAttribute(29, RoleSession.getInstance().pendingMove.extra.attr29);
				GameScene.getInstance().player.setAttribute(30, RoleSession.getInstance().pendingMove.extra.attr30);
				GameScene.getInstance().player.setAttribute(31, RoleSession.getInstance().pendingMove.extra.attr31);
				GameScene.getInstance().player.setAttribute(34, RoleSession.getInstance().pendingMove.extra.attr34);
				GameScene.getInstance().player.stateType = RoleSession.getInstance().pendingMove.stateType;
				GameScene.getInstance().player.setName2(RoleSession.getInstance().pendingMove.name2);
				GameScene.getInstance().player.setTitleText(RoleSession.getInstance().pendingMove.titleText);
				// Each list may be null, which saveSceneState writes when the player had no
				// entries of that kind; the byte argument is the list kind, 0, 1 or 2.
				if (RoleSession.getInstance().pendingMove.bagItems != null)
				{
					for (int i = 0; i < RoleSession.getInstance().pendingMove.bagItems.length; i++)
					{
						GameScene.getInstance().player.applyUnitData(RoleSession.getInstance().pendingMove.bagItems[i], (byte)0);
					}
				}
				if (RoleSession.getInstance().pendingMove.equipItems != null)
				{
					for (int i = 0; i < RoleSession.getInstance().pendingMove.equipItems.length; i++)
					{
						GameScene.getInstance().player.applyUnitData(RoleSession.getInstance().pendingMove.equipItems[i], (byte)1);
					}
				}
				if (RoleSession.getInstance().pendingMove.skillItems != null)
				{
					for (int i = 0; i < RoleSession.getInstance().pendingMove.skillItems.length; i++)
					{
						GameScene.getInstance().player.applyUnitData(RoleSession.getInstance().pendingMove.skillItems[i], (byte)2);
					}
				}
			}
			// Runs for a reused player as well as a new one, so the state from the loaded map
			// template is applied either way.
			GameScene.getInstance().player.onStateChange();
			GameScene.getInstance().player.setState(GameData.getInstance().objectTemplate.playerState);
			// enterMap calls addSprite again right after this; the second call matches the same
			// name and adds nothing.
			addSprite(GameScene.getInstance().player);
			// hitCount takes the same saved value as attribute 34.
			GameScene.getInstance().player.hitCount = RoleSession.getInstance().pendingMove.extra.attr34;
			GameScene.getInstance().player.setAlwaysVisible(true);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Walks the template's NPC records from last to first; records whose type createSprite does
	 * not handle give null and are skipped.
	 */
	private void loadNpcSprites()
	{
		try
		{
			for (int i = GameData.getInstance().objectTemplate.npcCount - 1; i >= 0; i--)
			{
				SpriteActor sprite = createSprite(GameData.getInstance().objectTemplate.npcs[i]);
				if (sprite != null)
				{
					// A BoxedSprite starts with its effect turned off.
					if ((sprite instanceof BoxedSprite))
					{
						((BoxedSprite)sprite).setEffectActive(false);
					}
					addSprite(sprite);
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Each record goes through addUserSprite, which skips null records, names already present and
	 * the player's own id.
	 */
	private void loadUsers()
	{
		try
		{
			for (int i = 0; i < GameData.getInstance().objectTemplate.userCount; i++)
			{
				addUserSprite(GameData.getInstance().objectTemplate.users[i]);
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Sets the field to null as well as emptying it, so getDrawables hands out a new Vector on the
	 * next call.
	 */
	private void clearDrawables()
	{
		if (this.drawables != null)
		{
			this.drawables.removeAllElements();
			this.drawables = null;
		}
	}

	/**
	 * Picks an integer scale so the whole map fits in the minimap box, then measures the unused
	 * space on the other axis. Example: a 1300 by 420 map gives ratios 10 and 5, scale 10, and
	 * letterboxY 84 - 420 / 10 = 42.
	 */
	private void computeScale()
	{
		try
		{
			this.markerSize = 4;
			this.blinkTimer = 0;
			this.letterboxY = 0;
			this.letterboxX = 0;
			double widthRatio = (MapManager.getInstance().getPixelWidth() / this.viewWidth);
			double heightRatio = (MapManager.getInstance().getPixelHeight() / this.viewHeight);
			// The cast truncates, so a map smaller than the box in both directions gives scale 0,
			// and drawMiniMap then draws nothing.
			this.scale = (byte)(int)Math.max(widthRatio, heightRatio);
			if (widthRatio != heightRatio)
			{
				if (widthRatio > heightRatio)
				{
					this.letterboxY = (short)(this.viewHeight - MapManager.getInstance().getPixelHeight() / this.scale);
				}
				else
				{
					this.letterboxX = (short)(this.viewWidth - MapManager.getInstance().getPixelWidth() / this.scale);
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Creates the manager on the first call, and again after release has set instance to null.
	 */
	public static SceneManager getInstance()
	{
		if (instance == null)
		{
			instance = new SceneManager();
		}
		return instance;
	}

	/**
	 * The teleporter goes into markers for the minimap and into drawables for the world pass;
	 * clearMarkers takes it out of both.
	 */
	private void addMiniMapDot(Teleporter teleporter)
	{
		getMarkers().addElement(teleporter);
		insertSorted(teleporter);
	}

	/**
	 * Inserts before the first element with a strictly larger layer, so items with equal layers
	 * keep the order they were added. Example: layers 10, 20, 20, 30 and a new 20 go to index 3.
	 */
	private void insertSorted(Renderable renderable)
	{
		int i = getDrawables().size();
		for (short s = 0; s < i; s = (short)(s + 1))
		{
			Renderable other = (Renderable)getDrawables().elementAt(s);
			if (renderable.getLayer() < other.getLayer())
			{
				getDrawables().insertElementAt(renderable, s);
				return;
			}
		}
		getDrawables().addElement(renderable);
	}

	/**
	 * Returns false when the item's model matches the ZONE_LEVELS entry of any of the four
	 * directions other than the player's current one, and true otherwise.
	 */
	private boolean isNameAllowed(ItemData item)
	{
		for (int i = 0; i < 4; i++)
		{
			if ((GameScene.getInstance().player.direction != i) && (item.model.equalsIgnoreCase(MapManager.ZONE_LEVELS[i])))
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Called by updateDialogs once an effect reports finished; after onDeath it is taken out of
	 * both the draw list and the update list.
	 */
	private void removeEffectInstance(EffectInstance effect)
	{
		effect.onDeath();
		getDrawables().removeElement(effect);
		getDialogs().removeElement(effect);
	}

	/**
	 * Resets the size and image first, so a missing or failed image leaves mapWidth 0 and
	 * drawBackground skips drawing.
	 */
	private void loadMapImage(String imageName)
	{
		try
		{
			this.mapWidth = 0;
			this.mapHeight = 0;
			this.mapImage = null;
			if ((imageName != null) && (imageName.length() > 0) && (!imageName.equalsIgnoreCase("0")))
			{
				this.mapImage = DrawHelper.loadImage("map/" + imageName + ".jpg");
				if (this.mapImage != null)
				{
					this.mapWidth = (short)this.mapImage.getWidth();
					this.mapHeight = (short)this.mapImage.getHeight();
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Draws the image at y = -cameraY, so it scrolls with the camera vertically but not
	 * horizontally.
	 */
	private void drawBackground(Canvas canvas, Paint paint)
	{
		try
		{
			if (this.mapWidth > 0)
			{
				// the map image is repeated horizontally across the screen
				for (int i = 0; i < GameConstants.screenWidth; i += this.mapWidth)
				{
					if (this.mapImage != null)
					{
						canvas.drawBitmap(this.mapImage, i, -this.cameraY, paint);
					}
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Keeps GameScene's list of nearby objects and its selected target in step with one sprite,
	 * and changes nothing while a list menu or gather progress is on screen.
	 */
	private void updateSelection(SpriteActor sprite)
	{
		if ((!ListMenuPanel.visible) && (!GatherProgress.visible))
		{
			// The player itself is never a candidate, and with no player only the fallback
			// selection below runs.
			if ((GameScene.getInstance().player != null) && (sprite != GameScene.getInstance().player))
			{
				// A candidate must be visible and not highlighted; a NamedFighter counts only when
				// dimmed, and a Fighter only when its mode is not 4 and it is not in state 9.
				if ((sprite.isVisible()) && (!sprite.highlighted)
						&& ((!(sprite instanceof NamedFighter)) || (sprite.dimmed))
						&& ((!(sprite instanceof Fighter))
						|| ((((Fighter)sprite).getMode() != 4) && (!((Fighter)sprite).isState((short)9)))))
				{
					// An eligible sprite near the player joins the list once; a Summon or
					// NameLabel also becomes the selection at once, replacing any earlier one.
					if (GameScene.getInstance().player.isNear(sprite.getPosX(), sprite.getPosY()))
					{
						if (!GameScene.getInstance().getSceneObjects().contains(sprite))
						{
							GameScene.getInstance().getSceneObjects().addElement(sprite);
							if ((sprite instanceof Summon))
							{
								GameScene.getInstance().selected = sprite;
							}
							else if ((sprite instanceof NameLabel))
							{
								GameScene.getInstance().selected = sprite;
							}
						}
					}
					else if (GameScene.getInstance().getSceneObjects().contains(sprite))
					{
						GameScene.getInstance().getSceneObjects().removeElement(sprite);
						if (GameScene.getInstance().selected == sprite)
						{
							GameScene.getInstance().selected = null;
						}
					}
				}
				else
				{
					// A sprite that stopped qualifying is removed as well, so hidden or
					// highlighted sprites cannot stay selected.
					GameScene.getInstance().getSceneObjects().removeElement(sprite);
					if (GameScene.getInstance().selected == sprite)
					{
						GameScene.getInstance().selected = null;
					}
				}
			}
			// With nothing selected, the first Summon in the list is picked, or the first entry
			// when there is none; a NamedFighter in that slot is picked only when dimmed.
			if ((GameScene.getInstance().selected == null) && (GameScene.getInstance().getSceneObjects().size() > 0))
			{
				SpriteActor sceneObject = (SpriteActor)GameScene.getInstance().getSceneObjects().elementAt(findFirstMonsterIndex());
				if (sceneObject != null)
				{
					if ((sceneObject instanceof NamedFighter))
					{
						if (sceneObject.dimmed)
						{
							GameScene.getInstance().selected = sceneObject;
						}
					}
					else
					{
						GameScene.getInstance().selected = sceneObject;
					}
				}
			}
		}
	}

	/**
	 * The index advances only when nothing was removed, so the element that slides into slot i
	 * after a removal is still polled this frame.
	 */
	private void removeFinishedEffects()
	{
		int i = 0;
		while (i < getEffects().size())
		{
			// A true result from update means the queue is done; it is cleared before it leaves
			// the list.
			if (((TaskQueue)getEffects().elementAt(i)).update())
			{
				((TaskQueue)getEffects().elementAt(i)).clear();
				getEffects().removeElementAt(i);
				continue;
			}
			i++;
		}
	}

	/**
	 * Walks from the last sprite to the first; each one runs onHit, then its place in the nearby
	 * list and selection is rechecked.
	 */
	private void updateSprites()
	{
		for (int i = getSprites().size() - 1; i >= 0; i--)
		{
			SpriteActor sprite = (SpriteActor)getSprites().elementAt(i);
			if (sprite != null)
			{
				sprite.onHit();
				updateSelection(sprite);
			}
		}
	}

	/**
	 * Returns the list index of the first Summon, or 0 when there is none, which updateSelection
	 * uses as its fallback target.
	 */
	private byte findFirstMonsterIndex()
	{
		byte i = 0;
		while (i < GameScene.getInstance().getSceneObjects().size())
		{
			if ((GameScene.getInstance().getSceneObjects().elementAt(i) instanceof Summon))
			{
				return i;
			}
			i++;
		}
		return 0;
	}

	/**
	 * Skips null rows and null tiles; focusOn calls this after each camera move and enterMap calls
	 * it once the scene is built.
	 */
	private void updateTiles()
	{
		if (this.tiles != null)
		{
			for (int i = 0; i < this.tiles.length; i++)
			{
				if (this.tiles[i] != null)
				{
					for (int j = 0; j < this.tiles[i].length; j++)
					{
						if (this.tiles[i][j] != null)
						{
							this.tiles[i][j].update();
						}
					}
				}
			}
		}
	}

	/**
	 * Calls onDeath on each effect before emptying the list; drawables is cleared on its own in
	 * enterMap.
	 */
	private void clearDialogs()
	{
		for (int i = 0; i < getDialogs().size(); i++)
		{
			((EffectInstance)getDialogs().elementAt(i)).onDeath();
		}
		getDialogs().removeAllElements();
	}

	/**
	 * Each queue is cleared before the list is emptied, matching what removeFinishedEffects does
	 * for a finished one.
	 */
	private void clearEffects()
	{
		for (int i = 0; i < getEffects().size(); i++)
		{
			((TaskQueue)getEffects().elementAt(i)).clear();
		}
		getEffects().removeAllElements();
	}

	private void clearOverlays()
	{
		getOverlays().removeAllElements();
	}

	/**
	 * Turns MapManager's per-cell height data into tiles grouped by row. Bits 8-15 of each cell,
	 * minus 1, give the object tile index, so a zero in those bits means no tile. Example: cell
	 * 0x0305 gives tile index 2.
	 */
	private void buildTileBatches()
	{
		try
		{
			Vector batches = new Vector();
			Vector rowEntries = new Vector();
			Vector rowNumbers = new Vector();
			String entry = new String();
			for (int i = 0; i < MapManager.getInstance().heights.length; i++)
			{
				// This flag records each row index once, and only for rows that hold at least one
				// tile. It is set on the same tile that first fills rowEntries, so tileRows[n] is
				// always the map row of tiles[n] and both arrays have the same length.
				int firstInRow = 1;
				for (int k = 0; k < MapManager.getInstance().heights[i].length; k++)
				{
					// The mask keeps only bits 8-15, so the result ranges from -1 to 254.
					int tileIndex = ((MapManager.getInstance().heights[i][k] >> 8) & 0xFF) - 1;
					if (tileIndex >= 0)
					{
						// tile index, row and column packed into one value
						entry = String.valueOf(tileIndex << 16 | i << 8 | k);
						rowEntries.addElement(entry);
						if (firstInRow != 0)
						{
							rowNumbers.addElement(String.valueOf(i));
							firstInRow = 0;
						}
					}
				}
				if (rowEntries.size() > 0)
				{
					MapEntity[] rowTiles = new MapEntity[rowEntries.size()];
					for (int m = 0; m < rowEntries.size(); m++)
					{
						int packed = Integer.parseInt((String)rowEntries.elementAt(m));
						int row = (packed >> 8) & 0xFF;
						int column = packed & 0xFF;
						int tileIndex = (packed >> 16) & 0xFF;
						// Tiles are 24 px squares placed at column and row times 24; an index past
						// objectTiles leaves that array slot null.
						if (tileIndex < MapManager.getInstance().objectTiles.length)
						{
							rowTiles[m] = TileFactory.getInstance().create(column * 24, row * 24, MapManager.getInstance().objectTiles[tileIndex], MapManager.getInstance().tileNames[tileIndex]);
						}
					}
					batches.addElement(rowTiles);
					// Emptied so the next row starts with no leftover entries.
					rowEntries.removeAllElements();
				}
			}
			// One entry per non-empty row, in the same order as tiles, built from the row numbers
			// noted while scanning.
			this.tileRows = new short[rowNumbers.size()];
			for (int j = 0; j < this.tileRows.length; j++)
			{
				this.tileRows[j] = (short)Integer.parseInt((String)rowNumbers.elementAt(j));
			}
			rowNumbers.removeAllElements();
			// The height data is dropped after the scan, so this method has nothing to read until
			// MapManager loads again.
			MapManager.getInstance().heights = null;
			this.tiles = null;
			this.tiles = new MapEntity[batches.size()][];
			for (int j = 0; j < this.tiles.length; j++)
			{
				this.tiles[j] = ((MapEntity[])batches.elementAt(j));
			}
			batches.removeAllElements();
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	private void clearMarkers()
	{
		if (this.markers != null)
		{
			for (int i = 0; i < this.markers.size(); i++)
			{
				getDrawables().removeElement(this.markers.elementAt(i));
				((Teleporter)this.markers.elementAt(i)).release();
			}
			this.markers.removeAllElements();
		}
	}

	/**
	 * Disposes each tile before dropping its reference; enterMap calls this before loading the
	 * next map.
	 */
	private void releaseTiles()
	{
		if (this.tiles != null)
		{
			for (int i = 0; i < this.tiles.length; i++)
			{
				for (int j = 0; j < this.tiles[i].length; j++)
				{
					if (this.tiles[i][j] != null)
					{
						this.tiles[i][j].dispose();
					}
					this.tiles[i][j] = null;
				}
			}
			this.tiles = null;
		}
	}

	/**
	 * The record's weather value selects the sprite class: 0 gives a NameLabel, 2, 3 and 6 a
	 * Summon, 4 and 5 a NamedFighter, 7 a BoxedSprite; any other value, or an exception while
	 * building, returns null.
	 */
	public SpriteActor createSprite(MapData monsterInfo)
	{
		try
		{
			SpriteActor sprite;
			switch (monsterInfo.weather)
			{
			case 0:
			{
				NameLabel npc = new NameLabel(monsterInfo.title, monsterInfo.summary, monsterInfo.palette.offsetX, monsterInfo.palette.offsetY, "checter", monsterInfo.scriptName + ".dat");
				sprite = npc;
				npc.index = monsterInfo.ambient;
				npc.kind = monsterInfo.weather;
				npc.subtitle = monsterInfo.imagePath;
				npc.badgeIcon = monsterInfo.flags;
				// Once set, hasAlerts stays true until showSceneGuide consumes it, however many
				// NPCs follow.
				if ((!this.hasAlerts) && (npc.badgeIcon != -1))
				{
					this.hasAlerts = true;
				}
				npc.tag = monsterInfo.author;
				npc.note = monsterInfo.musicName;
				npc.iconCode = monsterInfo.skyName;
				npc.setAttribute(4, monsterInfo.width);
				npc.setAttribute(5, monsterInfo.height);
				npc.setAttribute(6, monsterInfo.spawnX);
				npc.setAttribute(7, monsterInfo.spawnY);
				npc.setAttribute(23, monsterInfo.level);
				return sprite;
			}
			case 2:
			case 3:
			case 6:
			{
				// A script name starting with 'r' is used as it stands and any other gets ".dat"
				// added; an empty name throws here, and the catch makes the method return null.
				String scriptFile = monsterInfo.scriptName.charAt(0) == 'r' ? monsterInfo.scriptName : monsterInfo.scriptName + ".dat";
				Summon monster = new Summon(monsterInfo.title, monsterInfo.summary, monsterInfo.palette.offsetX, monsterInfo.palette.offsetY, monsterInfo.palette.layer, "monster", scriptFile);
				sprite = monster;
				monster.kind = monsterInfo.weather;
				monster.subtitle = monsterInfo.imagePath;
				monster.iconCode = monsterInfo.skyName;
				// The tileSet value is applied both as a state change and, further down, as an
				// action.
				monster.changeState(monsterInfo.tileSet, true);
				monster.setAttribute(4, monsterInfo.width);
				monster.setAttribute(6, monsterInfo.spawnX);
				monster.setAttribute(5, monsterInfo.height);
				monster.setAttribute(7, monsterInfo.spawnY);
				monster.setAttribute(23, monsterInfo.level);
				monster.mounted = monsterInfo.indoor;
				monster.offsetX = monsterInfo.rotation;
				monster.rangeMin2 = monsterInfo.minZoom;
				monster.rangeMax2 = monsterInfo.maxZoom;
				monster.offsetY = monsterInfo.timeOffset;
				monster.performAction(monsterInfo.tileSet, 0);
				monster.setMode(monsterInfo.lightLevel, 0);
				// The three optional arrays are applied as kinds 0, 1 and 2, the same kinds used
				// for the player's lists.
				if (monsterInfo.npcs != null)
				{
					for (int m = 0; m < monsterInfo.npcs.length; m++)
					{
						monster.applyUnitData(monsterInfo.npcs[m], (byte)0);
					}
				}
				if (monsterInfo.objects != null)
				{
					for (int m = 0; m < monsterInfo.objects.length; m++)
					{
						monster.applyUnitData(monsterInfo.objects[m], (byte)1);
					}
				}
				if (monsterInfo.triggers != null)
				{
					for (int m = 0; m < monsterInfo.triggers.length; m++)
					{
						monster.applyUnitData(monsterInfo.triggers[m], (byte)2);
					}
				}
				return sprite;
			}
			case 4:
			case 5:
			{
				NamedFighter gatherer = new NamedFighter(monsterInfo.title, monsterInfo.summary, monsterInfo.palette.offsetX, monsterInfo.palette.offsetY, "checter", monsterInfo.scriptName + ".dat");
				sprite = gatherer;
				gatherer.dimmed = monsterInfo.hidden;
				gatherer.subtitle = monsterInfo.imagePath;
				gatherer.tag = monsterInfo.author;
				gatherer.note = monsterInfo.musicName;
				gatherer.iconCode = monsterInfo.skyName;
				gatherer.setAttribute(4, monsterInfo.width);
				gatherer.setAttribute(5, monsterInfo.height);
				gatherer.setAttribute(6, monsterInfo.spawnX);
				gatherer.setAttribute(7, monsterInfo.spawnY);
				gatherer.setAttribute(23, monsterInfo.level);
				gatherer.setType(monsterInfo.weather);
				return sprite;
			}
			case 7:
			{
				BoxedSprite boxed = new BoxedSprite(monsterInfo.title, monsterInfo.summary, monsterInfo.palette.offsetX, monsterInfo.palette.offsetY, "checter", monsterInfo.scriptName + ".dat", true);
				sprite = boxed;
				boxed.dimmed = monsterInfo.hidden;
				boxed.subtitle = monsterInfo.imagePath;
				boxed.tag = monsterInfo.author;
				boxed.note = monsterInfo.musicName;
				boxed.iconCode = monsterInfo.skyName;
				boxed.setAttribute(4, monsterInfo.width);
				boxed.setAttribute(5, monsterInfo.height);
				boxed.setAttribute(6, monsterInfo.spawnX);
				boxed.setAttribute(7, monsterInfo.spawnY);
				boxed.setAttribute(23, monsterInfo.level);
				boxed.setType(monsterInfo.weather);
				return sprite;
			}
			default:
				break;
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return null;
	}

	/**
	 * Matches ignoring case and searches from the most recently added sprite; returns null when no
	 * name matches.
	 */
	public SpriteActor findSpriteByName(String name)
	{
		for (int i = getSprites().size() - 1; i >= 0; i--)
		{
			SpriteActor sprite = (SpriteActor)getSprites().elementAt(i);
			if (sprite.name.equalsIgnoreCase(name))
			{
				return sprite;
			}
		}
		return null;
	}

	/**
	 * The order sets the stacking: map layer, background image, overlays, then tiles with world
	 * objects, and the minimap on top of everything.
	 */
	public void draw(Canvas canvas, Paint paint)
	{
		try
		{
			// The map layer is asked for a screen-sized area whose vertical offset is the
			// background image height minus cameraY.
			MapLayer.getInstance().drawMap(canvas, paint, 0, this.mapHeight - this.cameraY, GameConstants.screenWidth, GameConstants.screenHeight);
			drawBackground(canvas, paint);
			drawOverlays(canvas, paint, this.cameraX, this.cameraY);
			drawLayers(canvas, paint);
			drawMiniMapPanel(canvas, paint);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Each Buff draws itself shifted by the given camera offset.
	 */
	public void drawOverlays(Canvas canvas, Paint paint, int offsetX, int offsetY)
	{
		for (int i = 0; i < getOverlays().size(); i++)
		{
			((Buff)getOverlays().elementAt(i)).draw(canvas, paint, offsetX, offsetY, (byte)0, false);
		}
	}

	/**
	 * Fills a translucent box, clips to it, then draws teleporter icons, a dot per sprite and the
	 * blinking player dot, each map coordinate divided by scale and offset by the box corner.
	 */
	public void drawMiniMap(Canvas canvas, Paint paint, int x, int y, int width, int height)
	{
		try
		{
			if (this.scale != 0)
			{
				paint.setColor(Color.rgb(110, 64, 44));
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(160);
				canvas.drawRect(x + 1, y + 1, x + width - 1, y + height - 1, paint);
				paint.setAlpha(255);
				// Clipping keeps markers near the map edge from spilling outside the box.
				canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
				for (int j = 0; j < getMarkers().size(); j++)
				{
					if (((Teleporter)getMarkers().elementAt(j)).isActive())
					{
						// Teleporters use getLayer as their vertical map position. Example: getX
						// 650 at scale 10 lands 65 px into the box, then the icon is shifted 8 px
						// left.
						int markerX = ((Teleporter)getMarkers().elementAt(j)).getX() / this.scale + x - 8;
						int markerY = ((Teleporter)getMarkers().elementAt(j)).getLayer() / this.scale + y - 7;
						canvas.drawBitmap(getMenImages()[(this.frameIndex / 3)], markerX, markerY, paint);
					}
				}
				// Advances once per draw, wrapping 8 back to 0.
				this.frameIndex = (++this.frameIndex >= 9 ? 0 : this.frameIndex);
				for (int j = 0; j < getSprites().size(); j++)
				{
					SpriteActor sprite = (SpriteActor)getSprites().elementAt(j);
					// A null entry stops the loop, so later sprites get no dot that frame.
					if (sprite == null)
					{
						break;
					}
					if (sprite != GameScene.getInstance().player)
					{
						if ((sprite instanceof Summon))
						{
							// The same state 9 and mode 4 that bar a Summon from selection also
							// keep it off the minimap.
							if (((Fighter)sprite).isState((short)9)) continue;
							if (((Fighter)sprite).getMode() == 4) continue;
						}
						// Centers the dot on the sprite. Example: posX 500 at scale 10 with
						// markerSize 4 lands at box x + 48.
						int dotX = sprite.getPosX() / this.scale + x - this.markerSize / 2;
						int dotY = sprite.getPosY() / this.scale + y - this.markerSize / 2;
						if ((sprite instanceof NameLabel))
						{
							paint.setColor(Color.rgb(0, 78, 255));
							canvas.drawRect(dotX, dotY, this.markerSize + dotX, this.markerSize + dotY, paint);
							// badgeIcon values 1 and 3 add a cached icon above the dot; other
							// values draw the dot alone.
							if (((NameLabel)sprite).badgeIcon == 1)
							{
								canvas.drawBitmap(BitmapCache.getInstance().getImage(3), dotX - 1, dotY - 14, paint);
							}
							else if (((NameLabel)sprite).badgeIcon == 3)
							{
								canvas.drawBitmap(BitmapCache.getInstance().getImage(4), dotX - 2, dotY - 14, paint);
							}
						}
						else if ((sprite instanceof AvatarSprite))
						{
							paint.setColor(Color.rgb(243, 179, 8));
							canvas.drawRect(dotX, dotY, this.markerSize + dotX, this.markerSize + dotY, paint);
						}
						else if ((sprite instanceof Summon))
						{
							paint.setColor(Color.BLACK);
							canvas.drawRect(dotX, dotY, this.markerSize + dotX, this.markerSize + dotY, paint);
						}
						else if ((sprite instanceof PathWalker))
						{
							paint.setColor(Color.rgb(0, 78, 255));
							canvas.drawRect(dotX, dotY, this.markerSize + dotX, this.markerSize + dotY, paint);
						}
					}
				}
				if (GameScene.getInstance().player != null)
				{
					// Values 6 to 10 give red and 0 to 5 white, so the dot changes color over an
					// eleven-draw cycle.
					if (this.blinkTimer > 5)
					{
						paint.setColor(Color.rgb(207, 74, 59));
					}
					else
					{
						paint.setColor(Color.WHITE);
					}
					this.blinkTimer = (++this.blinkTimer > 10 ? 0 : this.blinkTimer);
					canvas.drawRect(GameScene.getInstance().player.getPosX() / this.scale + x - this.markerSize / 2, GameScene.getInstance().player.getPosY() / this.scale + y - this.markerSize / 2, GameScene.getInstance().player.getPosX() / this.scale + x + this.markerSize / 2, GameScene.getInstance().player.getPosY() / this.scale + y + this.markerSize / 2, paint);
					// Restores the full-screen clip before the border is drawn; the paint is left
					// in STROKE style afterwards.
					canvas.clipRect(0.0F, 0.0F, GameConstants.screenWidth, GameConstants.screenHeight, Region.Op.REPLACE);
					paint.setColor(Color.BLACK);
					paint.setStyle(Paint.Style.STROKE);
					paint.setAlpha(255);
					canvas.drawRect(x, y, x + width, y + height, paint);
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * The Buff is drawn every frame by drawOverlays until removeEffect takes it out.
	 */
	public void addEffect(Buff effect)
	{
		getOverlays().addElement(effect);
	}

	/**
	 * Scrolls only when the walker comes within a margin of the edge it is heading for: 220 px
	 * vertically, 400 px horizontally. Example: posY 500 with cameraY 300 leaves 200 px, under
	 * 220, so cameraY becomes 280.
	 */
	public void focusOn(PathWalker walker)
	{
		switch (walker.getDirection2())
		{
		case 0:
			if (walker.getPosY() - this.cameraY < 220)
			{
				this.cameraY = ((short)Math.max(0, walker.getPosY() - 220));
			}
			break;
		case 1:
		// Direction values 1 and 3 share one case that checks the left margin first and the right
		// margin only if the left one holds.
		case 3:
			if (walker.getPosX() - this.cameraX < 400)
			{
				this.cameraX = ((short)Math.max(0, walker.getPosX() - 400));
			}
			else if (this.cameraX + GameConstants.screenWidth - walker.getPosX() < 400)
			{
				// Clamps to the map's right edge, so the camera stops scrolling when the map's
				// last column reaches the screen edge.
				this.cameraX = ((short)Math.min(MapManager.getInstance().getPixelWidth() - GameConstants.screenWidth, walker.getPosX() + 400 - GameConstants.screenWidth));
			}
			break;
		case 2:
			if (this.cameraY + GameConstants.screenHeight - walker.getPosY() < 220)
			{
				this.cameraY = ((short)Math.min(MapManager.getInstance().getPixelHeight() - GameConstants.screenHeight, walker.getPosY() + 220 - GameConstants.screenHeight));
			}
			break;
		default:
			break;
		}
		// Final clamps keep both coordinates at 0 or above, even when the map is smaller than the
		// screen.
		this.cameraX = (this.cameraX < 0 ? 0 : this.cameraX);
		this.cameraY = (this.cameraY >= 0 ? this.cameraY : 0);
		updateTiles();
	}

	/**
	 * Stores a TaskQueue in the effects list, which removeFinishedEffects polls every update.
	 */
	public void addDialog(TaskQueue dialog)
	{
		getEffects().addElement(dialog);
	}
	
	/**
	 * Goes into drawables at its layer position and into dialogs for per-frame updates and
	 * removal.
	 */
	public void addEffectInstance(EffectInstance effect)
	{
		insertSorted(effect);
		getDialogs().addElement(effect);
	}

	/**
	 * Builds an AvatarSprite for another user and adds it; null records, names already present and
	 * the player's own id are skipped. With no player set, the comparison below throws and the
	 * user is not added.
	 */
	public void addUserSprite(CreatureData remotePlayer)
	{
		if ((remotePlayer == null) || (findSpriteByName(String.valueOf(remotePlayer.id)) != null))
		{
			return;
		}
		try
		{
			if (String.valueOf(remotePlayer.id).equalsIgnoreCase(GameScene.getInstance().player.name)) return;
			AvatarSprite avatar = new AvatarSprite(String.valueOf(remotePlayer.id), remotePlayer.name, remotePlayer.stats.offsetX, remotePlayer.stats.offsetY, remotePlayer.stats.layer, "user", remotePlayer.sprite, remotePlayer.race);
			avatar.setName2(remotePlayer.description);
			avatar.index = remotePlayer.tier;
			avatar.setAttribute(4, remotePlayer.hp);
			avatar.setAttribute(5, remotePlayer.mp);
			avatar.setAttribute(6, remotePlayer.attack);
			avatar.setAttribute(7, remotePlayer.defense);
			avatar.setAttribute(23, remotePlayer.level);
			// A rarity of 4 gives a state change to 9; any other value is passed on as an action.
			if (remotePlayer.rarity == 4)
			{
				avatar.changeState((byte)9, true);
			}
			else
			{
				avatar.performAction(remotePlayer.rarity, 0);
			}
			avatar.setMode(remotePlayer.flags, 0);
			if (remotePlayer.dropItems != null)
			{
				for (int i = 0; i < remotePlayer.dropItems.length; i++)
				{
					avatar.applyUnitData(remotePlayer.dropItems[i], (byte)0);
				}
			}
			if (remotePlayer.skills != null)
			{
				for (int i = 0; i < remotePlayer.skills.length; i++)
				{
					avatar.applyUnitData(remotePlayer.skills[i], (byte)1);
				}
			}
			if (remotePlayer.buffs != null)
			{
				for (int i = 0; i < remotePlayer.buffs.length; i++)
				{
					avatar.applyUnitData(remotePlayer.buffs[i], (byte)2);
				}
			}
			avatar.setEffects(remotePlayer.tags);
			avatar.hitCount = remotePlayer.gold;
			// With startLevel 1 new avatars start highlighted, which also keeps them out of
			// updateSelection.
			if (GameConstants.startLevel == 1)
			{
				avatar.setHighlighted(true);
			}
			addSprite(avatar);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Switches scenes. Order matters: the player's state is saved before the player is dropped,
	 * caches are cleared before the map load, and the player, tiles and sprites are built from
	 * data that the load just filled.
	 */
	public void enterMap(String mapId, String sceneId, byte sceneType)
	{
		try
		{
			DebugLog.logMessage("mapid: " + mapId + ",  sceneid: " + sceneId + ",  sceneType: " + sceneType);
			MapManager.getInstance().regionName = mapId;
			MapManager.getInstance().mapName = sceneId;
			this.ready = false;
			GameScene.getInstance().tickCounter = 0;
			// Must run while the old player still exists, because createPlayer rebuilds the new
			// one only from what this writes.
			saveSceneState();
			GameScene.getInstance().player = null;
			clearDrawables();
			releaseTiles();
			clearEffects();
			clearDialogs();
			clearMarkers();
			clearSprites();
			clearOverlays();
			if (this.puzzle != null)
			{
				this.puzzle.release(false);
				this.puzzle = null;
			}
			SpriteCache.getInstance().clear();
			BitmapCache.getInstance().releaseAll();
			BitmapCache.getInstance().clearCache();
			// The tile heights, template data and pixel size that the steps below read are filled
			// by this call.
			MapManager.getInstance().load("", sceneId, sceneType);
			createPlayer();
			addSprite(GameScene.getInstance().player);
			// The view opens on the player, kept within the new map's size.
			centerCamera(GameScene.getInstance().player);
			buildTileBatches();
			// Teleporter markers come from the template's skills array.
			addSpawns(GameData.getInstance().objectTemplate.skills);
			loadNpcSprites();
			loadUsers();
			// Re-sorts by each object's current getLayer value before the first draw.
			sortDrawables();
			loadMapImage(GameData.getInstance().objectTemplate.mapImageName);
			this.ready = true;
			// sceneAction 1 saves the user state and starts the action screen, 2 only saves;
			// either way it is reset to -1 afterwards.
			if (GameConstants.sceneAction == 1)
			{
				GameConstants.sceneAction = 0;
				LoginManager.getInstance().saveGameUserState(0);
				ActionScreen.getInstance().start();
			}
			else if (GameConstants.sceneAction == 2)
			{
				LoginManager.getInstance().saveGameUserState(0);
			}
			if (GameConstants.retryCount == 1)
			{
				ActionScreen.getInstance().start();
			}
			GameConstants.sceneAction = -1;
			// computeScale reads the new map's pixel size, so it runs after the load.
			computeScale();
			MapManager.getInstance().clearData();
			GameScene.getInstance().tryResumePath();
			showSceneGuide();
			updateTiles();
			LoadingScreen.needReset = true;
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Sets the highlight flag on every AvatarSprite in drawables except the player; highlighted
	 * avatars are skipped by updateSelection.
	 */
	public void setUsersVisible(boolean visible)
	{
		Object avatar = null;
		for (int i = 0; i < getDrawables().size(); i++)
		{
			if ((getDrawables().elementAt(i) instanceof AvatarSprite))
			{
				avatar = (AvatarSprite)getDrawables().elementAt(i);
			}
			if ((avatar != null) && (avatar != GameScene.getInstance().player))
			{
				((AvatarSprite)avatar).setHighlighted(visible);
			}
			else
			{
				avatar = null;
			}
		}
	}

	/**
	 * Each entry becomes a Teleporter marker; a null array adds nothing.
	 */
	public void addSpawns(ItemData[] teleports)
	{
		if (teleports != null)
		{
			for (int i = 0; i < teleports.length; i++)
			{
				addMiniMapDot(new Teleporter(teleports[i]));
			}
		}
	}

	/**
	 * Stops as soon as the count reaches minCount. Example: with minCount 2 and three other
	 * avatars it returns true at the second one.
	 */
	public boolean hasMinUsers(int minCount)
	{
		// The player does not count. With minCount of 0 or less, at least one other avatar is
		// still needed to return true.
		int count = 0;
		try
		{
			for (int j = 0; j < getSprites().size(); j++)
			{
				SpriteActor sprite = (SpriteActor)getSprites().elementAt(j);
				if ((sprite != GameScene.getInstance().player) && ((sprite instanceof AvatarSprite)))
				{
					count++;
					if (count >= minCount)
					{
						return true;
					}
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
		return false;
	}

	/**
	 * Bounds are strict, so a sprite exactly on the camera edge counts as off screen. Example:
	 * cameraX 100 with a screen 800 wide accepts x from 101 to 899.
	 */
	public boolean isOnScreen(SpriteActor sprite)
	{
		return (sprite.getPosX() > this.cameraX) && (sprite.getPosX() < this.cameraX + GameConstants.screenWidth) && (sprite.getPosY() > this.cameraY) && (sprite.getPosY() < this.cameraY + GameConstants.screenHeight);
	}

	/**
	 * Skipped while a scene change is pending or the player is walking; the first teleporter whose
	 * interact accepts the avatar sets loading and ready, which also pauses update until the next
	 * scene.
	 */
	public boolean hasMarkerOn(AvatarSprite avatar)
	{
		if (GameScene.getInstance().ready || GameScene.getInstance().isWalking())
		{
			return false;
		}
		for (int i = 0; i < getMarkers().size(); i++)
		{
			if (((Teleporter)getMarkers().elementAt(i)).interact(avatar))
			{
				GameScene.getInstance().loading = true;
				GameScene.getInstance().ready = true;
				return true;
			}
		}
		return false;
	}

	public Vector getSprites()
	{
		if (this.sprites == null)
		{
			this.sprites = new Vector();
		}
		return this.sprites;
	}

	/**
	 * Shifts the box by half the letterbox on each axis to center the map. Example: letterboxY 42
	 * puts the map at y = 24 + 21 with height 42.
	 */
	public void drawMiniMapPanel(Canvas canvas, Paint paint)
	{
		drawMiniMap(canvas, paint, this.viewLeft + (this.letterboxX >> 1), this.viewTop + (this.letterboxY >> 1), this.viewWidth - this.letterboxX, this.viewHeight - this.letterboxY);
	}

	/**
	 * Draws the image loaded in the constructor; a failure is printed and nothing is drawn.
	 */
	public void drawAvatar(Canvas canvas, Paint paint, int x, int y)
	{
		try
		{
			canvas.drawBitmap(this.avatarImage, x, y, paint);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Stops drawing the Buff from the next frame on.
	 */
	public void removeEffect(Buff effect)
	{
		getOverlays().removeElement(effect);
	}

	/**
	 * A sprite whose name matches one already present, ignoring case, is silently ignored;
	 * otherwise it joins drawables at its layer and sprites at the end.
	 */
	public void addSprite(SpriteActor sprite)
	{
		int i = getSprites().size();
		for (int j = 0; j < i; j++)
		{
			if (((SpriteActor)getSprites().elementAt(j)).name.equalsIgnoreCase(sprite.name))
			{
				return;
			}
		}
		insertSorted(sprite);
		getSprites().addElement(sprite);
	}

	/**
	 * Centers on the player, then clamps first to the map's bottom-right limit and then to 0.
	 * Example: screen 800 wide and player x 100 gives -300, clamped to 0.
	 */
	public void centerCamera(AvatarSprite player)
	{
		try
		{
			this.cameraX = ((short)(player.getPosX() - (GameConstants.screenWidth >> 1)));
			this.cameraY = ((short)(player.getPosY() - (GameConstants.screenHeight >> 1)));
			this.cameraX = (short)(this.cameraX > MapManager.getInstance().getPixelWidth() - GameConstants.screenWidth ? MapManager.getInstance().getPixelWidth() - GameConstants.screenWidth : this.cameraX);
			this.cameraY = (short)(this.cameraY > MapManager.getInstance().getPixelHeight() - GameConstants.screenHeight ? MapManager.getInstance().getPixelHeight() - GameConstants.screenHeight : this.cameraY);
			this.cameraX = (this.cameraX < 0 ? 0 : this.cameraX);
			this.cameraY = (this.cameraY >= 0 ? this.cameraY : 0);
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Removes the queue without calling clear on it.
	 */
	public void removeTaskQueue(TaskQueue taskQueue)
	{
		getEffects().removeElement(taskQueue);
	}

	/**
	 * Returns NameLabels whose tag matches ignoring case, newest first; an empty array when none
	 * match.
	 */
	public NameLabel[] findNamedSprites(String tag)
	{
		int i = getSprites().size();
		Vector npcs = new Vector();
		for (int j = i - 1; j >= 0; j--)
		{
			SpriteActor sprite = (SpriteActor)getSprites().elementAt(j);
			if ((sprite instanceof NameLabel))
			{
				if (((NameLabel)sprite).tag.equalsIgnoreCase(tag))
				{
					npcs.addElement(sprite);
				}
			}
		}
		NameLabel[] npcInfos = new NameLabel[npcs.size()];
		npcs.copyInto(npcInfos);
		return npcInfos;
	}

	public Vector getMarkers()
	{
		if (this.markers == null)
		{
			this.markers = new Vector();
		}
		return this.markers;
	}

	/**
	 * Merges the sorted drawables with the tile rows so objects higher on the map are painted
	 * before the tiles below them. Nothing is drawn while tiles is null.
	 */
	public void drawLayers(Canvas canvas, Paint paintBrush)
	{
		try
		{
			if (this.tiles != null)
			{
				this.drawIndex = 0;
				this.drawCount = this.tiles.length;
				for (int i = 0; i < this.drawCount; i++)
				{
					// draw every object lying above the middle of this tile row first
					while (this.drawIndex < getDrawables().size())
					{
						Renderable renderable = (Renderable)getDrawables().elementAt(this.drawIndex);
						short row = this.tileRows[i];
						// The cut is the middle of the row. Example: row 5 gives 132, so an object
						// at layer 131 is painted before that row's tiles and one at 132 after
						// them.
						if (renderable.getLayer() >= row * 24 + 12) break;
						((Renderable)getDrawables().elementAt(this.drawIndex)).draw(canvas, paintBrush, this.cameraX, this.cameraY);
						this.drawIndex += 1;
					}
					if ((this.tiles != null) && (this.tiles[i] != null))
					{
						int k = this.tiles[i].length;
						for (int j = 0; j < k; j++)
						{
							// A null tile ends the whole method, so later rows and the remaining
							// drawables are not painted that frame.
							if ((this.tiles == null) || (this.tiles[i][j] == null))
							{
								return;
							}
							this.tiles[i][j].draw(canvas, paintBrush, this.cameraX, this.cameraY);
						}
					}
				}
				// Objects below the last tile row are painted last, in front of every tile.
				while (this.drawIndex < getDrawables().size())
				{
					((Renderable)getDrawables().elementAt(this.drawIndex)).draw(canvas, paintBrush, this.cameraX, this.cameraY);
					this.drawIndex += 1;
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Removes and reinserts the sprite so its draw position follows its current layer; call it
	 * after a sprite's layer changes.
	 */
	public void refreshDrawOrder(SpriteActor sprite)
	{
		if (getDrawables().contains(sprite))
		{
			getDrawables().removeElement(sprite);
		}
		insertSorted(sprite);
	}

	public Vector getEffects()
	{
		if (this.effects == null)
		{
			this.effects = new Vector();
		}
		return this.effects;
	}

	/**
	 * Does nothing for a sprite not in the list; otherwise it leaves both lists before onDeath
	 * runs.
	 */
	public void removeSprite(SpriteActor sprite)
	{
		if (getSprites().contains(sprite))
		{
			getDrawables().removeElement(sprite);
			getSprites().removeElement(sprite);
			sprite.onDeath();
		}
	}

	public Vector getDialogs()
	{
		if (this.dialogs == null)
		{
			this.dialogs = new Vector();
		}
		return this.dialogs;
	}

	public Vector getDrawables()
	{
		if (this.drawables == null)
		{
			this.drawables = new Vector();
		}
		return this.drawables;
	}

	/**
	 * A finished effect is removed without advancing the index, so the next one is not skipped; an
	 * unfinished one runs onHit.
	 */
	public void updateDialogs()
	{
		if (getDialogs().size() > 0)
		{
			int i = 0;
			while (i < getDialogs().size())
			{
				EffectInstance dialog = (EffectInstance)getDialogs().elementAt(i);
				if (dialog.finished)
				{
					removeEffectInstance(dialog);
				}
				else
				{
					dialog.onHit();
					i++;
				}
			}
		}
	}

	/**
	 * Created on first use; if creation throws, the field stays null and the next call tries
	 * again.
	 */
	public Animation getPuzzle()
	{
		if (this.puzzle == null)
		{
			try
			{
				this.puzzle = new Animation("checter", "pintu.dat");
			}
			catch (Exception localException)
			{
				localException.printStackTrace();
			}
		}
		return this.puzzle;
	}

	/**
	 * Loads three frames; a frame whose load throws stays null.
	 */
	public Bitmap[] getMenImages()
	{
		if (this.menImages == null)
		{
			this.menImages = new Bitmap[3];
			for (int i = 0; i < 3; i++)
			{
				try
				{
					this.menImages[i] = DrawHelper.loadImage("build/men" + i + ".png");
				}
				catch (Exception localException)
				{
					localException.printStackTrace();
				}
			}
		}
		return this.menImages;
	}

	public Vector getOverlays()
	{
		if (this.overlays == null)
		{
			this.overlays = new Vector();
		}
		return this.overlays;
	}

	/**
	 * Runs only when no scene change is pending, saving is off, sprites exist and there is a
	 * player; sprites are updated before task queues and effect instances.
	 */
	public void update()
	{
		try
		{
			if ((!GameScene.getInstance().ready) && (!GameConstants.isSavingEnabled) && (this.sprites != null) && (GameScene.getInstance().player != null))
			{
				updateSprites();
				removeFinishedEffects();
				updateDialogs();
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Shows the tutorial hint for the player's saved teach index: 1 always, 2 only when an NPC
	 * with a badge was created, 3 only on maps whose guideType is 1.
	 */
	public void showSceneGuide()
	{
		RoleSession.getInstance().loadTeachIndex(GameScene.getInstance().player.name);
		if (RoleSession.teachIndex == 1)
		{
			GuidePanel.getInstance().showHint(RoleSession.teachIndex);
		}
		else if (RoleSession.teachIndex == 2)
		{
			if (hasAlerts)
			{
				GuidePanel.getInstance().showHint(RoleSession.teachIndex);
				hasAlerts = false;
			}
		}
		else if ((RoleSession.teachIndex == 3) && (GameData.getInstance().objectTemplate.guideType == 1))
		{
			GuidePanel.getInstance().showHint(RoleSession.teachIndex);
		}
		// A map whose mapMode is not 1 turns interactable on; the next map with mapMode 1 then
		// shows hint 5 once and turns it off again.
		if (GameData.getInstance().objectTemplate.mapMode != 1)
		{
			GameScene.getInstance().interactable = true;
		}
		if ((GameScene.getInstance().interactable) && (GameData.getInstance().objectTemplate.mapMode == 1))
		{
			GameScene.getInstance().interactable = false;
			RoleSession.teachIndex = 5;
			GuidePanel.getInstance().showHint(5);
		}
	}

	/**
	 * Copies the player's attributes and effect lists into RoleSession's pending move, which
	 * createPlayer reads back after a scene change; a player of null leaves the pending move as it
	 * was.
	 */
	public void saveSceneState()
	{
		if (GameScene.getInstance().player != null)
		{
			RoleSession.getInstance().pendingMove.combat.index = GameScene.getInstance().player.index;
			RoleSession.getInstance().pendingMove.basic.attr0 = GameScene.getInstance().player.getAttribute(0);
			RoleSession.getInstance().pendingMove.basic.attr1 = GameScene.getInstance().player.getAttribute(1);
			RoleSession.getInstance().pendingMove.basic.attr2 = GameScene.getInstance().player.getAttribute(2);
			RoleSession.getInstance().pendingMove.basic.attr3 = GameScene.getInstance().player.getAttribute(3);
			RoleSession.getInstance().pendingMove.combat.attr4 = GameScene.getInstance().player.getAttribute(4);
			RoleSession.getInstance().pendingMove.combat.attr5 = GameScene.getInstance().player.getAttribute(5);
			RoleSession.getInstance().pendingMove.combat.attr6 = GameScene.getInstance().player.getAttribute(6);
			RoleSession.getInstance().pendingMove.combat.attr7 = GameScene.getInstance().player.getAttribute(7);
			RoleSession.getInstance().pendingMove.combat.attr8 = GameScene.getInstance().player.getAttribute(8);
			RoleSession.getInstance().pendingMove.combat.attr9 = GameScene.getInstance().player.getAttribute(9);
			RoleSession.getInstance().pendingMove.combat.attr10 = GameScene.getInstance().player.getAttribute(10);
			RoleSession.getInstance().pendingMove.combat.attr11 = GameScene.getInstance().player.getAttribute(11);
			RoleSession.getInstance().pendingMove.combat.attr12 = GameScene.getInstance().player.getAttribute(12);
			RoleSession.getInstance().pendingMove.combat.attr13 = GameScene.getInstance().player.getAttribute(13);
			RoleSession.getInstance().pendingMove.combat.attr14 = GameScene.getInstance().player.getAttribute(14);
			RoleSession.getInstance().pendingMove.combat.attr15 = GameScene.getInstance().player.getAttribute(15);
			RoleSession.getInstance().pendingMove.combat.attr16 = GameScene.getInstance().player.getAttribute(16);
			RoleSession.getInstance().pendingMove.combat.attr17 = GameScene.getInstance().player.getAttribute(17);
			RoleSession.getInstance().pendingMove.combat.attr18 = GameScene.getInstance().player.getAttribute(18);
			RoleSession.getInstance().pendingMove.combat.attr19 = GameScene.getInstance().player.getAttribute(19);
			// Attribute 20 is narrowed to a byte, so only its low eight bits are kept.
			RoleSession.getInstance().pendingMove.combat.attr20 = (byte)GameScene.getInstance().player.getAttribute(20);
			RoleSession.getInstance().pendingMove.extra.attr21 = GameScene.getInstance().player.getAttribute(21);
			RoleSession.getInstance().pendingMove.extra.attr22 = GameScene.getInstance().player.getAttribute(22);
			RoleSession.getInstance().pendingMove.extra.attr23 = GameScene.getInstance().player.getAttribute(23);
			RoleSession.getInstance().pendingMove.extra.attr24 = GameScene.getInstance().player.getAttribute(24);
			RoleSession.getInstance().pendingMove.extra.attr25 = GameScene.getInstance().player.getAttribute(25);
			RoleSession.getInstance().pendingMove.extra.attr26 = GameScene.getInstance().player.getAttribute(26);
			RoleSession.getInstance().pendingMove.extra.attr27 = GameScene.getInstance().player.getAttribute(27);
			RoleSession.getInstance().pendingMove.extra.attr28 = GameScene.getInstance().player.getAttribute(28);
			RoleSession.getInstance().pendingMove.extra.attr29 = GameScene.getInstance().player.getAttribute(29);
			RoleSession.getInstance().pendingMove.extra.attr30 = GameScene.getInstance().player.getAttribute(30);
			RoleSession.getInstance().pendingMove.extra.attr31 = GameScene.getInstance().player.getAttribute(31);
			RoleSession.getInstance().pendingMove.extra.attr34 = GameScene.getInstance().player.getAttribute(34);
			RoleSession.getInstance().pendingMove.name2 = GameScene.getInstance().player.getName2();
			RoleSession.getInstance().pendingMove.stateType = GameScene.getInstance().player.stateType;
			// Lists start as null and stay null when the player has no entries of that kind.
			RoleSession.getInstance().pendingMove.bagItems = null;
			RoleSession.getInstance().pendingMove.equipItems = null;
			RoleSession.getInstance().pendingMove.skillItems = null;
			// Effect lists 0, 1 and 2 map to bag, equip and skill items; any further lists are not
			// saved.
			for (byte b = 0; b < GameScene.getInstance().player.getEffectLists().length; b = (byte)(b + 1))
			{
				switch (b)
				{
				case 0:
				{
					int i = GameScene.getInstance().player.getEffects(b).size();
					if (i > 0)
					{
						RoleSession.getInstance().pendingMove.bagItems = new AccountInfo[i];
						for (int j = 0; j < i; j++)
						{
							RoleSession.getInstance().pendingMove.bagItems[j] = ((Buff)GameScene.getInstance().player.getEffects(b).elementAt(j)).toData();
						}
					}
					break;
				}
				case 1:
				{
					int i = GameScene.getInstance().player.getEffects(b).size();
					if (i > 0)
					{
						RoleSession.getInstance().pendingMove.equipItems = new AccountInfo[i];
						for (int j = 0; j < i; j++)
						{
							RoleSession.getInstance().pendingMove.equipItems[j] = ((Buff)GameScene.getInstance().player.getEffects(b).elementAt(j)).toData();
						}
					}
					break;
				}
				case 2:
				{
					int i = GameScene.getInstance().player.getEffects(b).size();
					if (i > 0)
					{
						RoleSession.getInstance().pendingMove.skillItems = new AccountInfo[i];
						for (int j = 0; j < i; j++)
						{
							RoleSession.getInstance().pendingMove.skillItems[j] = ((Buff)GameScene.getInstance().player.getEffects(b).elementAt(j)).toData();
						}
					}
					break;
				}
				default:
					break;
				}
			}
		}
	}

	/**
	 * Unlike hasMinUsers, the player counts here when it is in the sprite list.
	 */
	public int countUserSprites()
	{
		int count = 0;

		for (int i = 0; i < getSprites().size(); i++)
		{
			if ((getSprites().elementAt(i) instanceof AvatarSprite))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Bubble sort that swaps neighbours only when the left layer is strictly larger, so equal
	 * layers keep their order. Example: 30, 10, 20 becomes 10, 20, 30 after the first pass.
	 */
	public void sortDrawables()
	{
		try
		{
			for (int i = 0; i < getDrawables().size(); i++)
			{
				for (int j = 0; j < getDrawables().size() - i - 1; j++)
				{
					if (((Renderable)getDrawables().elementAt(j)).getLayer() > ((Renderable)getDrawables().elementAt(j + 1)).getLayer())
					{
						Object drawable = getDrawables().elementAt(j);
						getDrawables().removeElementAt(j);
						getDrawables().insertElementAt(drawable, j + 1);
					}
				}
			}
		}
		catch (Exception localException)
		{
			localException.printStackTrace();
		}
	}

	/**
	 * Empties and drops every list, image and tile, disposing the tiles, and resets the map layer
	 * and map manager; sprites and effects get no onDeath or clear call here.
	 */
	public void release()
	{
		if (this.effects != null)
		{
			this.effects.removeAllElements();
			this.effects = null;
		}
		if (dialogs != null)
		{
			dialogs.removeAllElements();
			dialogs = null;
		}
		if (this.markers != null)
		{
			this.markers.removeAllElements();
			this.markers = null;
		}
		if (this.overlays != null)
		{
			this.overlays.removeAllElements();
			this.overlays = null;
		}
		if (this.avatarImage != null)
		{
			this.avatarImage = null;
		}
		if (this.menImages != null)
		{
			for (int i = 0; i < this.menImages.length; i++)
			{
				if (this.menImages[i] != null)
				{
					this.menImages[i] = null;
				}
			}
			this.menImages = null;
		}
		if (this.mapImage != null)
		{
			this.mapImage = null;
		}
		if (this.sprites != null)
		{
			this.sprites.removeAllElements();
			this.sprites = null;
		}
		if (drawables != null)
		{
			drawables.removeAllElements();
			drawables = null;
		}
		if (this.tiles != null)
		{
			for (int i = 0; i < this.tiles.length; i++)
			{
				for (int j = 0; j < this.tiles[i].length; j++)
				{
					if (this.tiles[i][j] != null)
					{
						this.tiles[i][j].dispose();
					}
					this.tiles[i][j] = null;
				}
			}
			this.tiles = null;
		}
		this.sceneData = null;
		this.puzzle = null;
		this.tileRows = null;
		MapLayer.getInstance().reset();
		MapManager.getInstance().release();
		// Without this, getInstance would keep returning the emptied manager.
		instance = null;
	}
}
