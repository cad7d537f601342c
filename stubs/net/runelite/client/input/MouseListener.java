// Stand-in for the RuneLite client (host program): a mouse listener the MouseManager calls; each method gives back the event, consumed when it was used.
package net.runelite.client.input;

import java.awt.event.MouseEvent;

public interface MouseListener
{
	MouseEvent mouseClicked(MouseEvent mouseEvent);

	MouseEvent mousePressed(MouseEvent mouseEvent);

	MouseEvent mouseReleased(MouseEvent mouseEvent);

	MouseEvent mouseEntered(MouseEvent mouseEvent);

	MouseEvent mouseExited(MouseEvent mouseEvent);

	MouseEvent mouseDragged(MouseEvent mouseEvent);

	MouseEvent mouseMoved(MouseEvent mouseEvent);
}
