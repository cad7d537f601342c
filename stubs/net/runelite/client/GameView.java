// Stand-in for the RuneLite client's game view (host program): a plain scene with the actors as
// marks, every added overlay painted each frame, and the inventory and worn equipment as item slots
// on which the WidgetItemOverlays draw.
package net.runelite.client;

import com.google.inject.Injector;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JPanel;
import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.widgets.WidgetItem;
import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.WidgetItemOverlay;

public class GameView extends JComponent
{
	public static final int WIDTH = 765;
	public static final int HEIGHT = 503;
	private static final int SLOT_W = 36;
	private static final int SLOT_H = 32;
	/** Where the inventory's first slot and the worn items' first slot are drawn. */
	public static final int INVENTORY_X = 560;
	public static final int INVENTORY_Y = 230;
	public static final int EQUIPMENT_X = 560;
	public static final int EQUIPMENT_Y = 20;

	private final Client client;
	private final OverlayManager overlayManager;
	private final ItemManager itemManager;

	GameView(Injector injector)
	{
		this.client = injector.getInstance(Client.class);
		this.overlayManager = injector.getInstance(OverlayManager.class);
		this.itemManager = injector.getInstance(ItemManager.class);
		setPreferredSize(new Dimension(WIDTH, HEIGHT));
		setSize(WIDTH, HEIGHT);
	}

	/** The bounds of an inventory slot on the game view. */
	public static Rectangle inventorySlot(int slot)
	{
		return new Rectangle(INVENTORY_X + (slot % 4) * (SLOT_W + 6), INVENTORY_Y + (slot / 4) * (SLOT_H + 4), SLOT_W, SLOT_H);
	}

	/** The bounds of a worn-equipment slot (by slot index) on the game view. */
	public static Rectangle equipmentSlot(int slot)
	{
		return new Rectangle(EQUIPMENT_X + (slot % 4) * (SLOT_W + 6), EQUIPMENT_Y + (slot / 4) * (SLOT_H + 4), SLOT_W, SLOT_H);
	}

	/** One frame of the game view. */
	public BufferedImage frame()
	{
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		paintFrame(g);
		g.dispose();
		return image;
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		paintFrame((Graphics2D) graphics.create());
	}

	private void paintFrame(Graphics2D g)
	{
		g.setColor(new Color(0x3d5a2a));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.setFont(FontManager.getRunescapeSmallFont());
		if (client.getLocalPlayer() != null)
		{
			drawActor(g, client.getLocalPlayer(), new Color(0x40c0ff));
		}
		for (NPC npc : client.getNpcs())
		{
			drawActor(g, npc, new Color(0xe04040));
		}
		for (net.runelite.api.Player player : client.getPlayers())
		{
			drawActor(g, player, new Color(0xe0e040));
		}
		g.setColor(Color.WHITE);
		g.drawString(client.getGameState() + "  world " + client.getWorld() + "  tick " + client.getTickCount()
			+ (client.getHeldKeys().isEmpty() ? "" : "  keys held"), 8, HEIGHT - 8);

		for (OverlayLayer layer : OverlayLayer.values())
		{
			if (layer == OverlayLayer.ABOVE_WIDGETS)
			{
				drawItems(g);
			}
			for (Overlay overlay : overlayManager.getOverlays())
			{
				if (overlay.getLayer() == layer && !(overlay instanceof WidgetItemOverlay))
				{
					Graphics2D og = (Graphics2D) g.create();
					if (overlay.getPosition() != OverlayPosition.DYNAMIC)
					{
						// Every overlay that is not DYNAMIC is drawn at one fixed offset here,
						// whereas RuneLite's overlay renderer places each overlay by its position
						// and any saved location.
						og.translate(8, 8);
					}
					overlay.render(og);
					og.dispose();
				}
			}
		}
		g.dispose();
	}

	private static void drawActor(Graphics2D g, Actor actor, Color color)
	{
		java.awt.Point feet = actor.getCanvasFeet();
		g.setColor(color);
		g.fillOval(feet.x - 8, feet.y - 24, 16, 24);
		g.setColor(Color.WHITE);
		g.drawString(actor.getName(), feet.x - g.getFontMetrics().stringWidth(actor.getName()) / 2, feet.y + 12);
	}

	private void drawItems(Graphics2D g)
	{
		drawContainer(g, client.getItemContainer(StandInHost.EQUIPMENT), false);
		drawContainer(g, client.getItemContainer(StandInHost.INVENTORY), true);
	}

	private void drawContainer(Graphics2D g, ItemContainer container, boolean inventory)
	{
		int slots = inventory ? 28 : 14;
		for (int slot = 0; slot < slots; slot++)
		{
			Rectangle bounds = inventory ? inventorySlot(slot) : equipmentSlot(slot);
			g.setColor(new Color(0x3e3529));
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			Item item = container == null ? null : container.getItem(slot);
			if (item == null)
			{
				continue;
			}
			String name = itemManager.getItemComposition(item.getId()).getName();
			g.setColor(new Color(0x9c8c6c));
			g.drawString(name.length() > 5 ? name.substring(0, 5) : name, bounds.x + 2, bounds.y + 18);
			if (item.getQuantity() > 1)
			{
				g.setColor(Color.YELLOW);
				g.drawString(Integer.toString(item.getQuantity()), bounds.x + 1, bounds.y + 10);
			}
			for (Overlay overlay : overlayManager.getOverlays())
			{
				if (overlay instanceof WidgetItemOverlay)
				{
					WidgetItemOverlay itemOverlay = (WidgetItemOverlay) overlay;
					// Item overlays are drawn only on the inventory and worn-equipment slots here,
					// while RuneLite's WidgetItemOverlay can also draw on the bank and other
					// interfaces that an overlay asks for.
					if (inventory ? itemOverlay.isShownOnInventory() : itemOverlay.isShownOnEquipment())
					{
						Graphics2D og = (Graphics2D) g.create();
						itemOverlay.renderItemOverlay(og, item.getId(), new WidgetItem(item.getId(), item.getQuantity(), bounds));
						og.dispose();
					}
				}
			}
		}
	}

	/** Saves the window's content as a PNG, laid out at its preferred size. */
	void snapshot(JPanel content, String file)
	{
		content.setSize(content.getPreferredSize());
		layout(content);
		BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		content.paint(g);
		g.dispose();
		try
		{
			ImageIO.write(image, "png", new File(file));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		System.out.println("[host] snapshot " + file);
	}

	private static void layout(java.awt.Container container)
	{
		container.doLayout();
		for (java.awt.Component child : container.getComponents())
		{
			if (child instanceof java.awt.Container)
			{
				layout((java.awt.Container) child);
			}
		}
	}
}
