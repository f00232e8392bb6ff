/*
 * Moves a map actor along a queue of grid waypoints, or one step at a time, and reports each move
 * as a text record "x,y,direction,state,direction2;". applyPath asks PathFinder for a route and
 * feeds it through addPathStep into path; walkPath then consumes the head step a bit per call.
 * Every vertical move goes through setPosY, which re-sorts the actor in the scene's draw list by
 * layer. sendMove sends records at once in town and batches them elsewhere, driven by sendMode,
 * which walkPath sets before each send. state2 is the movement state guarded by changeState,
 * separate from the SpriteActor state.
 */
package elnofen.battle.sprite;

import elnofen.core.DebugLog;
import elnofen.core.GameConstants;
import elnofen.path.PathFinder;
import elnofen.render.Renderable;
import elnofen.battle.state.GameScene;
import elnofen.battle.state.MapLayer;
import elnofen.battle.state.MapManager;
import elnofen.battle.state.SceneManager;
import elnofen.battle.ScriptManager;
import elnofen.data2.GameData;

import java.util.Vector;

public class PathWalker
  extends SpriteActor
{
  public static final byte STATE_IDLE = 0;
  public static final byte STATE_MOVE = 1;
  public static final byte STATE_ATTACK = 2;
  public static final byte STATE_SKILL = 3;
  public static final byte STATE_HIT = 4;
  public static final byte STATE_STUN = 5;
  public static final byte STATE_DEAD = 6;
  public static final byte STATE_RUN = 7;
  public static final byte STATE_CAST = 8;
  public static final byte STATE_REST = 9;
  public static final byte STATE_FAINT = 11;
  public static final byte ANIM_UP = 0;
  public static final byte ANIM_RIGHT = 1;
  public static final byte ANIM_DOWN = 2;
  public static final byte ANIM_LEFT = 3;
  public static final byte ANIM_UP_RUN = 4;
  public static final byte ANIM_RIGHT_RUN = 5;
  public static final byte ANIM_DOWN_RUN = 6;
  public static final byte ANIM_LEFT_RUN = 7;
  public static final byte ANIM_UP_ATTACK = 8;
  public static final byte ANIM_RIGHT_ATTACK = 9;
  public static final byte WALK_UP = 0;
  public static final byte WALK_RIGHT = 1;
  public static final byte WALK_DOWN = 2;
  public static final byte WALK_LEFT = 3;
  public byte direction2;
  public int stepCount;
  public byte state2;
  /**
   * The constructor sets facing to 1 or 3 only; setFacing may set any value.
   */
  public byte facing = WALK_LEFT;
  public Vector path = null;
  /**
   * Move records not yet sent; set to null by onDeath.
   */
  StringBuffer pendingMoves = new StringBuffer();
  int pendingCount = 0;
  /**
   * 0 batches until more than getBatchLimit records are pending, 1 and 2 flush at once, and other
   * values, such as the initial -1, only buffer.
   */
  public byte sendMode = -1;
  /**
   * Direction of the previous sendMove; a change forces sendMode 2.
   */
  int lastDirection = 0;
  
  public PathWalker(final String name, final String title, final short x, final short y, final byte direction, final String animation, final String anim2)
  {
    super(name, title, x, y, animation, anim2);
    this.direction2 = (byte)(direction % 4);
    // facing becomes 1 when direction2 is WALK_RIGHT and 3 otherwise.
    this.facing = (this.direction2 == WALK_RIGHT ? ANIM_RIGHT : WALK_LEFT);
    this.changeState(STATE_IDLE, false);
    this.onStateChange();
  }
  
  /**
   * sendMode 0 flushes once more than 4 records are pending, that is on the fifth.
   */
  private int getBatchLimit()
  {
    return 4;
  }
  
  public void onStateChange() {}
  
  public byte getDirection2()
  {
    return this.direction2;
  }
  
  public byte getFacing()
  {
    return this.facing;
  }
  
  public byte getState2()
  {
    return this.state2;
  }
  
  public Vector getPath()
  {
    if (this.path == null)
    {
      this.path = new Vector();
    }
    return this.path;
  }
  
  public void clearPath()
  {
    this.getPath().removeAllElements();
  }
  
  /**
   * Dead or resting actors have their queue emptied here, so callers see no path and walkPath does
   * not move them.
   */
  public boolean hasPath()
  {
    if ((this.isState((short)STATE_DEAD)) || (this.isState((short)STATE_REST)))
    {
      this.getPath().removeAllElements();
    }
    return this.getPath().size() > 0;
  }
  
  /**
   * Only idle, running or moving actors may follow a path.
   */
  public boolean isReady()
  {
    return this.state2 == STATE_IDLE || this.state2 == STATE_RUN || this.state2 == STATE_MOVE;
  }
  
  public void resetCounter()
  {
    // Guards the division; with integer division, e.g. LEVEL_CAP 10 and MAX_LEVEL 4, counter
    // becomes 60 / 4 = 15.
    if (GameConstants.MAX_LEVEL != 0)
    {
      this.counter = 6 * GameConstants.LEVEL_CAP / GameConstants.MAX_LEVEL;
    }
  }
  
  @Override
  public void setState(final byte state)
  {
    super.setState(state);
    // In STATE_RUN facing alone picks the flip; otherwise safe maps use direction2 and other maps
    // use facing, flipping only for WALK_RIGHT.
    switch (this.state2)
    {
    case STATE_RUN:
      if (this.facing == WALK_RIGHT)
      {
        if (this.animation != null)
        {
          this.animation.setFlipped(true);
        }
      }
      else if (this.animation != null)
      {
        this.animation.setFlipped(false);
      }
      break;
    default:
      if (this.animation != null)
      {
        if ((MapManager.getInstance().isSafe() ? this.direction2 : this.facing) == WALK_RIGHT)
        {
          this.animation.setFlipped(true);
        }
        else
        {
          this.animation.setFlipped(false);
        }
      }
      break;
    }
  }
  
  public void changeState(final byte state, final boolean notify)
  {
    // Re-entering the current state does nothing, not even onStateChange.
    if (!this.isState((short)state))
    {
      // While dead only STATE_REST is accepted; other requests are logged and dropped.
      if (this.state2 == STATE_DEAD && state != STATE_REST)
      {
        DebugLog.logMessage("\u6b7b\u4ea1\u4e2d\u6539\u53d8\u4e3a\u5176\u4ed6\u975e\u6b7b\u5c38\u72b6\u6001\uff1a" + this.title + ", " + (int)state);
      }
      else
      {
        this.state2 = state;
        // The new state is also stored as attribute 20.
        this.setAttribute(20, state);
        if (notify)
        {
          this.onStateChange();
        }
      }
    }
  }
  
  public void applyPath(final short x, final short y)
  {
    // Routes are planned only from idle, move or run, so a busy actor keeps its queue.
    if ((this.isState((short)STATE_IDLE) || this.isState((short)STATE_MOVE) || this.isState((short)STATE_RUN)))
    {
      final String states = PathFinder.getInstance().findPath(MapLayer.getInstance().tileMap, this.getPosX(), this.getPosY(), x, y);
      if (states != null)
      {
        // The route string is split into steps by the first separator and each step into x, y and
        // direction by the second; a non-numeric part throws NumberFormatException.
        final String[] state = states.split(ScriptManager.SEPARATORS[0]);
        for (int i = 0; i < state.length; ++i)
        {
          final String[] step = state[i].split(ScriptManager.SEPARATORS[1]);
          this.addPathStep(Short.valueOf(step[0]).shortValue(), Short.valueOf(step[1]).shortValue(), Byte.valueOf(step[2]).byteValue());
        }
      }
      else if (this.isAlwaysVisible())
      {
        GameScene.getInstance().interactWithGroundItem();
      }
    }
  }
  
  /**
   * A step in the same direction as the last queued one only moves that step's target: (5,3,1)
   * then (4,3,1) leave one step (4,3,1). GridPoint's layer holds the direction.
   */
  public void addPathStep(final short x, final short y, final byte direction)
  {
    if (this.getPath().size() > 0)
    {
      final GridPoint lastStep = (GridPoint) this.getPath().lastElement();
      if (direction == lastStep.getLayer())
      {
        lastStep.setGridX(x);
        lastStep.setGridY(y);
        return;
      }
    }
    this.getPath().addElement(new GridPoint(x, y, direction));
  }
  
  public void sendMove(final short x, final short y, final byte state, final byte direction2)
  {
    byte direction;
    if (MapManager.getInstance().isSafe())
    {
      direction = this.direction2;
    }
    else
    {
      direction = this.facing;
    }
    // The record always carries this.direction2 as its last field; the direction2 argument is not
    // read.
    final String move = x + "," + y + "," + direction + "," + state + "," + this.direction2 + ";";
    if (MapManager.getInstance().isTown())
    {
      GameData.getInstance().sendByteTwoStrings((byte)0, move, "");
    }
    else
    {
      // moves are batched; a change of direction flushes the batch at once
      this.pendingMoves.append(move);
      ++this.pendingCount;
      // A change of direction sets sendMode to 2, which lasts until a caller such as walkPath sets
      // it again.
      if (this.lastDirection != direction)
      {
        this.sendMode = 2;
      }
      switch (this.sendMode)
      {
      case 0:
        if (this.pendingCount > this.getBatchLimit())
        {
          GameData.getInstance().sendByteTwoStrings((byte)0, this.pendingMoves.toString(), "");
          this.pendingMoves.delete(0, this.pendingMoves.length());
          this.pendingCount = 0;
        }
        break;
      case 1:
      {
        GameData.getInstance().sendByteTwoStrings((byte)0, this.pendingMoves.toString(), "");
        this.pendingMoves.delete(0, this.pendingMoves.length());
        this.pendingCount = 0;
        break;
      }
      case 2:
      {
        GameData.getInstance().sendByteTwoStrings((byte)0, this.pendingMoves.toString(), "");
        this.pendingMoves.delete(0, this.pendingMoves.length());
        this.pendingCount = 0;
        break;
      }
      }
      // Updated only on the batched path, so town moves do not change lastDirection.
      this.lastDirection = direction;
    }
  }
  
  @Override
  public void onAnimationEnd() {}
  
  @Override
  public void setPosY(final short y)
  {
    // The draw list is re-sorted before the new y is stored, and only when y really changes.
    if (y != this.getPosY())
    {
      this.reorderInQueue(y - this.getPosY());
      super.setPosY(y);
    }
  }
  
  public boolean isState(final short state)
  {
    return this.state2 == state;
  }
  
  public void setDirection2(final byte direction2)
  {
    this.direction2 = direction2;
  }
  
  public void walkPath(final int speed)
  {
    if (this.hasPath() && this.isReady())
    {
      final GridPoint step = (GridPoint) this.getPath().elementAt(0);
      // The head step's direction becomes the walking direction; in town only directions 1 and 3
      // also set facing.
      this.setDirection2(step.getLayer());
      if (MapManager.getInstance().isTown() && (step.getLayer() == WALK_RIGHT || step.getLayer() == WALK_LEFT))
      {
        this.setFacing(step.getLayer());
      }
      this.changeState(STATE_MOVE, false);
      this.onStateChange();
      boolean reached = false;
      switch (this.direction2)
      {
      case WALK_UP:
      {
        // Math.min stops the actor on the target instead of past it: y 92, target 90, speed 4
        // moves 2 to 90, and then the step is removed.
        this.setPosY((short)(this.getPosY() - Math.min(speed, this.getPosY() - step.getGridY())));
        reached = (this.getPosY() == step.getGridY());
        break;
      }
      case WALK_RIGHT:
      {
        // WALK_RIGHT lowers x and WALK_LEFT raises it, here and in both step methods.
        this.setX((short)(this.getPosX() - Math.min(speed, this.getPosX() - step.getGridX())));
        reached = (this.getPosX() == step.getGridX());
        break;
      }
      case WALK_DOWN:
      {
        this.setPosY((short)(this.getPosY() + Math.min(speed, step.getGridY() - this.getPosY())));
        reached = (this.getPosY() == step.getGridY());
        break;
      }
      case WALK_LEFT:
      {
        this.setX((short)(this.getPosX() + Math.min(speed, step.getGridX() - this.getPosX())));
        reached = (this.getPosX() == step.getGridX());
        break;
      }
      }
      if (reached && this.getPath().size() > 0)
      {
        this.getPath().removeElementAt(0);
      }
      if (this.isAlwaysVisible())
      {
        SceneManager.getInstance().focusOn(this);
        if (!this.hasPath())
        {
          this.changeState(STATE_IDLE, true);
          // When the queue runs dry the final position is sent at once (mode 1); mid-path records
          // are batched (mode 0).
          this.sendMode = 1;
          if (!SceneManager.getInstance().hasMarkerOn((AvatarSprite)this))
          {
            GameScene.getInstance().interactWithGroundItem();
          }
        }
        else
        {
          this.sendMode = 0;
        }
        this.sendMove(this.getPosX(), this.getPosY(), this.getState(), this.state2);
      }
    }
    else if (!this.isAlwaysVisible() && this.isState((short)STATE_MOVE))
    {
      this.changeState(STATE_IDLE, true);
    }
  }
  
  public void setFacing(final byte facing)
  {
    this.facing = facing;
  }
  
  // keeps the draw list sorted by layer after a vertical move
  public void reorderInQueue(final int direction)
  {
    if (SceneManager.getInstance().getDrawables().contains(this))
    {
      final short idx = (short)SceneManager.getInstance().getDrawables().indexOf(this);
      // A positive delta moves the actor down the list. It is moved to the end when it is not last
      // and its layer is above the last one's; otherwise it goes just before the first later entry
      // whose layer is not below its own. Layers [10,20,30,40] with the 20 entry rising to 35 end
      // as [10,30,35,40].
      if (direction > 0)
      {
        final int count = SceneManager.getInstance().getDrawables().size();
        if (idx >= count - 1 || this.getLayer() <= ((Renderable) SceneManager.getInstance().getDrawables().elementAt(count - 1)).getLayer())
        {
          for (int i = idx + 1; i < count; ++i)
          {
            final Renderable other = (Renderable) SceneManager.getInstance().getDrawables().elementAt(i);
            if (this.getLayer() <= other.getLayer())
            {
              if (i != idx + 1)
              {
                SceneManager.getInstance().getDrawables().removeElement(this);
                SceneManager.getInstance().getDrawables().insertElementAt(this, i - 1);
              }
              return;
            }
          }
          return;
        }
        SceneManager.getInstance().getDrawables().removeElement(this);
        SceneManager.getInstance().getDrawables().addElement(this);
      }
      else
      {
        // Moving up, an actor whose layer is below the first entry's goes to the front; otherwise
        // it goes just after the nearest earlier entry with a layer not above its own.
        if (idx > 0 && this.getLayer() < ((Renderable) SceneManager.getInstance().getDrawables().elementAt(0)).getLayer())
        {
          SceneManager.getInstance().getDrawables().removeElement(this);
          SceneManager.getInstance().getDrawables().insertElementAt(this, 0);
          return;
        }
        for (int i = idx - 1; i >= 0; --i)
        {
          final Renderable other = (Renderable) SceneManager.getInstance().getDrawables().elementAt(i);
          if (this.getLayer() >= other.getLayer())
          {
            if (i < idx - 1)
            {
              SceneManager.getInstance().getDrawables().removeElement(this);
              SceneManager.getInstance().getDrawables().insertElementAt(this, i + 1);
            }
            return;
          }
        }
      }
    }
  }
  
  public void stepByFacing(final int speed)
  {
    try
    {
      // Steps only in STATE_CAST, along facing rather than direction2.
      if (GameScene.getInstance().paused || this.state2 != STATE_CAST)
      {
        return;
      }
      short x = this.getPosX();
      short y = this.getPosY();
      switch (this.facing)
      {
      case WALK_UP:
      {
        // Each step is clamped to 0 below and to the map's pixel size minus 1 above.
        y = (short)((y - speed >= 0) ? (y - speed) : 0);
        break;
      }
      case WALK_RIGHT:
      {
        x = (short)((x - speed >= 0) ? (x - speed) : 0);
        break;
      }
      case WALK_DOWN:
      {
        y = (short)((y + speed >= MapManager.getInstance().getPixelHeight()) ? (MapManager.getInstance().getPixelHeight() - 1) : (y + speed));
        break;
      }
      case WALK_LEFT:
      {
        x = (short)((x + speed >= MapManager.getInstance().getPixelWidth()) ? (MapManager.getInstance().getPixelWidth() - 1) : (x + speed));
        break;
      }
      }
      // A blocked target cell cancels the whole step, so the actor does not slide along the wall.
      if (!MapLayer.getInstance().isBlocked(x, y))
      {
        this.setX(x);
        this.setPosY(y);
        if (this.isAlwaysVisible() && !SceneManager.getInstance().hasMarkerOn((AvatarSprite)this))
        {
          this.sendMove(x, y, this.getState(), this.state2);
          SceneManager.getInstance().focusOn(this);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void stepByDirection(final int speed)
  {
    try
    {
      // Steps only in STATE_MOVE, along direction2, and reports the move whether or not the actor
      // is always visible.
      if (GameScene.getInstance().paused || this.state2 != STATE_MOVE)
      {
        return;
      }
      short x = this.getPosX();
      short y = this.getPosY();
      switch (this.direction2)
      {
      case WALK_UP:
      {
        y = (short)((y - speed >= 0) ? (y - speed) : 0);
        break;
      }
      case WALK_RIGHT:
      {
        x = (short)((x - speed >= 0) ? (x - speed) : 0);
        break;
      }
      case WALK_DOWN:
      {
        y = (short)((y + speed >= MapManager.getInstance().getPixelHeight()) ? (MapManager.getInstance().getPixelHeight() - 1) : (y + speed));
        break;
      }
      case WALK_LEFT:
      {
        x = (short)((x + speed >= MapManager.getInstance().getPixelWidth()) ? (MapManager.getInstance().getPixelWidth() - 1) : (x + speed));
        break;
      }
      }
      if (!MapLayer.getInstance().isBlocked(x, y))
      {
        this.setX(x);
        this.setPosY(y);
        if (!SceneManager.getInstance().hasMarkerOn((AvatarSprite)this))
        {
          this.sendMove(x, y, this.getState(), this.state2);
          SceneManager.getInstance().focusOn(this);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onHit()
  {
    super.onHit();
    this.resetCounter();
    if (this.isReady())
    {
      // The counter set by resetCounter is used as the speed for one walkPath step.
      this.walkPath(this.counter);
    }
  }
  
  @Override
  public void onDeath()
  {
    super.onDeath();
    this.pendingMoves = null;
  }
}
