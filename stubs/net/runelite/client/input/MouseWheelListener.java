// Stand-in for the RuneLite client (host program): a mouse wheel listener the MouseManager calls.
package net.runelite.client.input;

import java.awt.event.MouseWheelEvent;

public interface MouseWheelListener
{
	MouseWheelEvent mouseWheelMoved(MouseWheelEvent event);
}
