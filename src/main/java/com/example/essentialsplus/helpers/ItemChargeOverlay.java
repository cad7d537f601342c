/*
 * Draws item-information values over inventory and equipment items while Alt is held, taking them
 * from ItemCharges by item id. Without Alt, or with an empty list, nothing is drawn, and only the
 * first two values are shown.
 */
package com.example.essentialsplus.helpers;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.KeyCode;
import net.runelite.api.widgets.WidgetItem;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.WidgetItemOverlay;

/**
 * Alt-key item information: while Alt is held, draws the values of ItemCharges.chargesFor over
 * inventory and worn items, the first at the item's left and a second one at its right.
 */
public class ItemChargeOverlay extends WidgetItemOverlay
{
	private final Client client;
	private final ItemCharges itemCharges;

	@Inject
	ItemChargeOverlay(Client client, ItemCharges itemCharges)
	{
		this.client = client;
		this.itemCharges = itemCharges;
		// Without these calls, WidgetItemOverlay draws over neither container.
		showOnInventory();
		showOnEquipment();
	}

	@Override
	public void renderItemOverlay(Graphics2D g, int itemId, WidgetItem widgetItem)
	{
		if (!client.isKeyPressed(KeyCode.KC_ALT))
		{
			return;
		}
		List<ItemCharges.ChargeValue> values = itemCharges.chargesFor(itemId);
		if (values.isEmpty())
		{
			return;
		}
		Rectangle bounds = widgetItem.getCanvasBounds();
		g.setFont(FontManager.getRunescapeSmallFont());
		int y = bounds.y + bounds.height - 1;
		draw(g, values.get(0), bounds.x + 1, y);
		if (values.size() > 1)
		{
			ItemCharges.ChargeValue right = values.get(1);
			// Right-aligned: for bounds x 100, width 36 and text 10 px wide, x is 100 + 36 - 1 -
			// 10 = 125.
			draw(g, right, bounds.x + bounds.width - 1 - g.getFontMetrics().stringWidth(right.getText()), y);
		}
	}

	private static void draw(Graphics2D g, ItemCharges.ChargeValue value, int x, int y)
	{
		// A black copy one pixel down and to the right is drawn first, as a shadow behind the
		// coloured text.
		g.setColor(java.awt.Color.BLACK);
		g.drawString(value.getText(), x + 1, y + 1);
		g.setColor(value.getColor());
		g.drawString(value.getText(), x, y);
	}
}
