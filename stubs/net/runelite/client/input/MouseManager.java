// Stand-in for the RuneLite client (host program): hands the game view's mouse events to the registered listeners.
package net.runelite.client.input;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;

@Singleton
public class MouseManager
{
	private final List<MouseListener> listeners = new CopyOnWriteArrayList<>();
	private final List<MouseWheelListener> wheelListeners = new CopyOnWriteArrayList<>();

	public void registerMouseListener(MouseListener listener)
	{
		listeners.add(listener);
	}

	public void unregisterMouseListener(MouseListener listener)
	{
		listeners.remove(listener);
	}

	public void registerMouseWheelListener(MouseWheelListener listener)
	{
		wheelListeners.add(listener);
	}

	public void unregisterMouseWheelListener(MouseWheelListener listener)
	{
		wheelListeners.remove(listener);
	}

	/** Gives the event to each listener in turn, as the game view's mouse handler does. */
	public MouseEvent process(MouseEvent e)
	{
		for (MouseListener listener : listeners)
		{
			// RuneLite's manager has one method per event kind, such as processMousePressed; this
			// stub picks the listener method from the event's ID instead.
			switch (e.getID())
			{
				case MouseEvent.MOUSE_PRESSED:
					e = listener.mousePressed(e);
					break;
				case MouseEvent.MOUSE_RELEASED:
					e = listener.mouseReleased(e);
					break;
				case MouseEvent.MOUSE_CLICKED:
					e = listener.mouseClicked(e);
					break;
				case MouseEvent.MOUSE_DRAGGED:
					e = listener.mouseDragged(e);
					break;
				case MouseEvent.MOUSE_MOVED:
					e = listener.mouseMoved(e);
					break;
				case MouseEvent.MOUSE_ENTERED:
					e = listener.mouseEntered(e);
					break;
				case MouseEvent.MOUSE_EXITED:
					e = listener.mouseExited(e);
					break;
				default:
					break;
			}
		}
		return e;
	}

	public MouseWheelEvent processMouseWheel(MouseWheelEvent e)
	{
		for (MouseWheelListener listener : wheelListeners)
		{
			e = listener.mouseWheelMoved(e);
		}
		return e;
	}
}
