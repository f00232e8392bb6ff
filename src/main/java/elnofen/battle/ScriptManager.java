/*
 * Lazily created singleton that installs a new EventScript as a Fighter's controller. It also
 * parses comma-separated element lists into EffectInstance arrays.
 */
package elnofen.battle;

import elnofen.battle.sprite.Fighter;

public class ScriptManager
{

	public static final String NULL_VALUE = "null";
	public static final String[] SEPARATORS = { "#", "," };
	private static ScriptManager instance = null;

	public static ScriptManager getInstance()
	{
		if (instance == null)
		{
			instance = new ScriptManager();
		}
		return instance;
	}

	public void setScript(final Fighter controller, final String key)
	{
		if (key != null && key.length() > 0)
		{
			// An existing script is reset before it is replaced; the new script's constructor has
			// already begun or reset on its own by the time it is assigned.
			if (controller.controller != null)
			{
				controller.resetController();
			}
			controller.controller = new EventScript(key, controller);
		}
	}

	public EffectInstance[] parseElements(final EventScript timeLine, final Combatant game, final String s)
	{
		EffectInstance[] parsed = null;
		// The text "null", in any case, yields a null array rather than an empty one.
		if (!s.equalsIgnoreCase(ScriptManager.NULL_VALUE))
		{
			final String[] elements = s.split(ScriptManager.SEPARATORS[1]);
			final int total = elements.length;
			parsed = new EffectInstance[total];
			for (int index = 0; index < total; ++index)
			{
				parsed[index] = new EffectInstance(timeLine, game, elements[index]);
			}
		}
		return parsed;
	}
}
