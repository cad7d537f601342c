// Stand-in for the RuneLite client (host program): hands key events to the registered listeners.
package net.runelite.client.input;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;

@Singleton
public class KeyManager
{
	private final List<KeyListener> listeners = new CopyOnWriteArrayList<>();

	public void registerKeyListener(KeyListener listener)
	{
		listeners.add(listener);
	}

	public void unregisterKeyListener(KeyListener listener)
	{
		listeners.remove(listener);
	}

	public List<KeyListener> getListeners()
	{
		return listeners;
	}

	public void processKeyPressed(KeyEvent e)
	{
		// Each listener gets the event even once consumed; RuneLite's manager stops there.
		for (KeyListener listener : listeners)
		{
			listener.keyPressed(e);
		}
	}

	public void processKeyReleased(KeyEvent e)
	{
		for (KeyListener listener : listeners)
		{
			listener.keyReleased(e);
		}
	}
}
