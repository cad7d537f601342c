// Stand-in for the RuneLite client (host program): an overlay drawn on each shown item slot.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import net.runelite.api.widgets.WidgetItem;

public abstract class WidgetItemOverlay extends Overlay
{
	private boolean inventory;
	private boolean equipment;

	protected WidgetItemOverlay()
	{
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_WIDGETS);
	}

	public abstract void renderItemOverlay(Graphics2D graphics, int itemId, WidgetItem widgetItem);

	protected void showOnInventory()
	{
		inventory = true;
	}

	protected void showOnEquipment()
	{
		equipment = true;
	}

	public boolean isShownOnInventory()
	{
		return inventory;
	}

	public boolean isShownOnEquipment()
	{
		return equipment;
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// Draws nothing here; RuneLite's render calls renderItemOverlay for each shown item.
		return null;
	}
}
