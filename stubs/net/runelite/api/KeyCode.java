// Stand-in for the RuneLite client API (host program): key codes for Client.isKeyPressed.
package net.runelite.api;

import java.awt.event.KeyEvent;

public final class KeyCode
{
	public static final int KC_ALT = KeyEvent.VK_ALT;
	public static final int KC_SHIFT = KeyEvent.VK_SHIFT;
	public static final int KC_CONTROL = KeyEvent.VK_CONTROL;

	private KeyCode()
	{
	}
}
