// Stand-in for the RuneLite client API (host program): an item shown in a slot of an interface.
package net.runelite.api.widgets;

import java.awt.Rectangle;

public class WidgetItem
{
	private final int id;
	private final int quantity;
	private final Rectangle canvasBounds;

	public WidgetItem(int id, int quantity, Rectangle canvasBounds)
	{
		this.id = id;
		this.quantity = quantity;
		this.canvasBounds = canvasBounds;
	}

	public int getId()
	{
		return id;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public Rectangle getCanvasBounds()
	{
		return canvasBounds;
	}
}
