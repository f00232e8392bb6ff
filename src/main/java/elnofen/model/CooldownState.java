package elnofen.model;

import elnofen.battle.state.GameScene;

import java.io.DataInputStream;

/**
 * A learned skill and its cooldown sweep. What the screens read: name is the skill group,
 * description the shown name, camp the level, grade the skill type, iconPath the long text,
 * effectText the icon, extraText the skill code, count the cast time, cost the mana cost,
 * durationMs the cooldown (ms) and scriptName the cast action; the next level is soundName (id,
 * "-1" for none), modelPath (name), shape (level), element (required role level), tipText
 * (text), rangeValue (silver) and targetCount (experience).
 */
public class CooldownState
{
	public byte		type;
	public String	name;
	public String	description;
	public byte		camp;
	public byte		grade;
	public String	iconPath;
	public int		count;
	public String	effectText;
	public int		level;
	public int		durationMs;
	public String	extraText;
	public long		startTime;
	public String	soundName;
	public String	modelPath;
	public byte		shape;
	public byte		element;
	public String	tipText;
	public int		cost;
	public String	scriptName;
	public int		rangeValue;
	public int		targetCount;
	public short	progress	= 0;
	private long	pausedAt;
	private long	elapsed;
	private long	now;
	private boolean	running		= false;

	public CooldownState()
	{
	}

	/**
	 * Restarts the sweep from now; update() measures elapsed time against this start.
	 */
	public void start()
	{
		this.startTime = System.currentTimeMillis();
		this.running = true;
	}

	/**
	 * Copies the described fields and startTime only; progress, running and pausedAt of this
	 * object are left unchanged.
	 */
	public void copyFrom( CooldownState state )
	{
		this.type = state.type;
		this.name = state.name;
		this.description = state.description;
		this.camp = state.camp;
		this.grade = state.grade;
		this.iconPath = state.iconPath;
		this.count = state.count;
		this.effectText = state.effectText;
		this.level = state.level;
		this.durationMs = state.durationMs;
		this.extraText = state.extraText;
		this.startTime = state.startTime;
		this.soundName = state.soundName;
		this.modelPath = state.modelPath;
		this.shape = state.shape;
		this.element = state.element;
		this.tipText = state.tipText;
		this.cost = state.cost;
		this.scriptName = state.scriptName;
		this.rangeValue = state.rangeValue;
		this.targetCount = state.targetCount;
	}

	public void readFrom( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();
			name = dis.readUTF();
			description = dis.readUTF();
			camp = dis.readByte();
			grade = dis.readByte();
			iconPath = dis.readUTF();
			count = dis.readInt();
			effectText = dis.readUTF();
			level = dis.readInt();
			durationMs = dis.readInt();
			// Needs a GameScene with a local player whenever the stream sends zero; e.g. role type
			// 0 gets 800 ms.
			if( durationMs == 0 )
			{
				// default duration depends on the local player
				durationMs = GameScene.getInstance().player.getDirection() == 0 ? 800 : 900;
			}
			extraText = dis.readUTF();
			// start() overwrites this with the current clock time.
			startTime = dis.readInt();
			soundName = dis.readUTF();
			modelPath = dis.readUTF();
			shape = dis.readByte();
			element = dis.readByte();
			tipText = dis.readUTF();
			cost = dis.readInt();
			scriptName = dis.readUTF();
			rangeValue = dis.readInt();
			targetCount = dis.readInt();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
	}

	// progress is an angle from 0 to 360
	public boolean update( boolean flag )
	{
		if( running )
		{
			now = System.currentTimeMillis();
			elapsed = now - startTime;
			// Before durationMs is reached, progress sweeps from 0 to 360; e.g. durationMs 800 and
			// elapsed 400 give 180.
			if( elapsed >= durationMs )
			{
				// With flag false, a second sweep runs for one second after pausedAt; e.g. 500 ms
				// past pausedAt gives 180.
				if( !flag )
				{
					elapsed = now - pausedAt;
					if( elapsed >= 1000L )
						running = false;
					else
						progress = (short)( elapsed * 360L / 1000L );
				}
				else
					running = false;
			}
			else
				progress = (short)( elapsed * 360L / durationMs );
		}
		// Returns false once the sweep has ended; progress is then left at its last value.
		return running;
	}

	/**
	 * Starts the one-second sweep from now only if not already running; startTime is kept.
	 */
	public void resume()
	{
		if( !running )
		{
			pausedAt = System.currentTimeMillis();
			running = true;
		}
	}

}
