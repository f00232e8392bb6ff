/*
 * Runs a scripted sequence for a Fighter. The constructor looks up a "#"-separated definition by
 * key, builds an optional handler from the middle section and a list of steps from the last, then
 * starts playing steps. A mode byte decides whether the handler or the step list is active, and
 * setMode, advance, tick, refresh and poll all switch on it, with index tracking the current step.
 * Going past the last step, or failing to load, hands control back through resetController. The
 * TaskQueue is created lazily, and dispose tears it down along with the handler and steps.
 */
package elnofen.battle;

import elnofen.battle.sprite.Fighter;

public class EventScript
{

	public static final byte MODE_HANDLER = 0;
	public static final byte MODE_STEPS = 1;
	/**
	 * Holds MODE_HANDLER or MODE_STEPS; the switches below use the literal values 0 and 1.
	 */
	public byte mode;
	/**
	 * Position in steps while in mode 1; every mode change resets it to 0.
	 */
	public byte index;
	public TaskQueue state = null;
	public EffectSlot handler = null;
	public ItemInstance[] steps = null;
	public String name = null;
	public Fighter game;

	public EventScript(final String s, final Fighter g)
	{
		name = s;
		game = g;
		// On a failed load the fighter's controller is reset and nothing plays.
		if (this.load(name))
		{
			this.begin();
		}
		else
		{
			game.resetController();
		}
	}

	private EffectSlot createHandler(final String s)
	{
		if (!s.equalsIgnoreCase(ScriptManager.NULL_VALUE))
		{
			try
			{
				final String[] elements = s.split(ScriptManager.SEPARATORS[1]);
				// A handler string such as "2,foo" gives byte 2 and text "foo". A missing comma or
				// a non-numeric first part throws, is printed, and yields null.
				EffectSlot parsed = new EffectSlot(this, game, Byte.valueOf(elements[0]), elements[1]);
				return parsed;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	private ItemInstance[] createSteps(final String s)
	{
		ItemInstance[] parsed = null;
		if (!s.equalsIgnoreCase(ScriptManager.NULL_VALUE))
		{
			final String[] elements = s.split(ScriptManager.SEPARATORS[1]);
			final int total = elements.length;
			parsed = new ItemInstance[total];
			for (int index = 0; index < total; ++index)
			{
				parsed[index] = new ItemInstance(this, game, elements[index]);
			}
		}
		return parsed;
	}

	public TaskQueue getState()
	{
		// Created on first use; clearState drops it, so the next call starts an empty queue.
		if (state == null)
		{
			state = new TaskQueue();
		}
		return state;
	}

	public void setMode(final byte mode)
	{
		index = 0;
		this.mode = mode;
		switch (this.mode)
		{
		case 0:
			if (handler != null)
			{
				handler.activate();
			}
			break;
		case 1:
			// Mode 1 indexes steps directly, so it needs a non-empty steps array.
			steps[index].play();
			break;
		}
	}

	public void attach(final Actor actor)
	{
		this.getState().addTrigger(actor);
	}

	public void setHandler(final EffectSlot elem)
	{
		handler = elem;
	}

	public void setSteps(final ItemInstance[] elements)
	{
		steps = elements;
	}

	public boolean load(final String key)
	{
		boolean loaded = false;
		// Only the second and third sections are used: for "a#2,foo#s1,s2" the handler comes from
		// "2,foo" and two steps from "s1" and "s2". Any other section count leaves the fields
		// unchanged and returns false.
		final String[] sections = ((String) SkillConfig.getInstance().getLinks().get(key)).split(ScriptManager.SEPARATORS[0]);
		if (sections.length == 3)
		{
			this.setHandler(this.createHandler(sections[1]));
			this.setSteps(this.createSteps(sections[2]));
			loaded = true;
		}
		return loaded;
	}

	public void clearState()
	{
		state = null;
	}

	public void begin()
	{
		game.changeState((byte) 8, false);
		this.setMode((byte) 1);
	}

	public void dispose()
	{
		try
		{
			// getState creates an empty queue if none exists, so these calls never see a null
			// state.
			if (getState().actions != null)
			{
				for (int i = 0; i < getState().actions.size(); i++)
				{
					CombatAction action = (CombatAction) getState().actions.elementAt(i);
					if (action != null)
					{
						action.advance(1);
					}
				}
				getState().actions.removeAllElements();
				getState().actions = null;
			}
			// clear runs on the same queue even when it had no actions list; release then drops
			// the handler and steps.
			getState().clear();
			release();
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public void tick()
	{
		// Only handler mode reacts to ticks, and each tick there moves on to the steps.
		if (mode == 0)
			this.advance();
	}

	public void advance()
	{
		switch (mode)
		{
		case 0:
			// Leaving handler mode restarts the steps from the first one, because setMode zeroes
			// index.
			this.setMode((byte) 1);
			break;
		case 1:
			++index;
			// Past the last step the fighter's controller is reset instead of playing anything.
			if (index >= steps.length)
			{
				game.resetController();
			}
			else
			{
				steps[index].play();
			}
			break;
		}
	}

	public void refresh()
	{
		switch (mode)
		{
		case 0:
			if (handler != null)
			{
				handler.clearIfDone();
			}
			break;
		case 1:
			// onHit runs on the current step at each refresh, and a completed step moves to the
			// next one, which plays it.
			steps[index].onHit();
			if (steps[index].isComplete())
			{
				this.advance();
			}
			break;
		}
	}

	public void poll()
	{
		switch (mode)
		{
		case 1:
			// Instant steps are passed over as soon as they are polled.
			if (steps[index].isInstant())
			{
				this.advance();
			}
			break;
		}
	}

	public void release()
	{
		game = null;
		name = null;
		if (handler != null)
		{
			handler.release();
			handler = null;
		}
		if (steps != null)
		{
			for (int index = 0; index < steps.length; ++index)
			{
				steps[index].onDeath();
				steps[index] = null;
			}
			steps = null;
		}
	}

}
