// Stand-in for the RuneLite client (host program): a key with its modifiers.
package net.runelite.client.config;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

public class Keybind
{
	public static final Keybind NOT_SET = new Keybind(KeyEvent.VK_UNDEFINED, 0);

	private static final int MODIFIERS = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK
		| InputEvent.SHIFT_DOWN_MASK | InputEvent.META_DOWN_MASK;

	private final int keyCode;
	private final int modifiers;

	public Keybind(int keyCode, int modifiers)
	{
		this.keyCode = keyCode;
		this.modifiers = modifiers & MODIFIERS;
	}

	public int getKeyCode()
	{
		return keyCode;
	}

	public int getModifiers()
	{
		return modifiers;
	}

	public boolean matches(KeyEvent e)
	{
		return keyCode != KeyEvent.VK_UNDEFINED && e.getKeyCode() == keyCode
			&& (e.getModifiersEx() & MODIFIERS) == modifiers;
	}

	/** Reads "CTRL+F2"-style text, or the stored "keyCode:modifiers" form. */
	public static Keybind parse(String text)
	{
		if (text.matches("-?\\d+:\\d+"))
		{
			String[] parts = text.split(":");
			return new Keybind(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}
		int mods = 0;
		int code = KeyEvent.VK_UNDEFINED;
		String[] parts = text.toUpperCase().split("\\+");
		for (int i = 0; i < parts.length; i++)
		{
			String part = parts[i];
			// A modifier named last is the key itself, as in "ALT".
			switch (i < parts.length - 1 ? part : "")
			{
				case "CTRL":
					mods |= InputEvent.CTRL_DOWN_MASK;
					break;
				case "ALT":
					mods |= InputEvent.ALT_DOWN_MASK;
					break;
				case "SHIFT":
					mods |= InputEvent.SHIFT_DOWN_MASK;
					break;
				default:
					try
					{
						code = KeyEvent.class.getField("VK_" + part).getInt(null);
					}
					catch (ReflectiveOperationException e)
					{
						throw new IllegalArgumentException("unknown key: " + part);
					}
			}
		}
		return new Keybind(code, mods);
	}

	@Override
	public String toString()
	{
		// Gives the stored "keyCode:modifiers" form, while RuneLite's Keybind prints readable text
		// such as "Ctrl+F2".
		return keyCode + ":" + modifiers;
	}
}
