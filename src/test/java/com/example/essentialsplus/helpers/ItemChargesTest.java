package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusPlugin;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;
import net.runelite.client.GameView;
import net.runelite.client.StandInHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ItemChargesTest
{
	private StandInHost host;
	private ItemCharges charges;

	@Before
	public void start()
	{
		host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
		charges = host.get(ItemCharges.class);
	}

	@After
	public void stop()
	{
		host.stop();
	}

	private void run(String... lines)
	{
		for (String line : lines)
		{
			host.run(line);
		}
	}

	private String shown(int itemId)
	{
		// Joins each value's text with single spaces, so an item with two values reads like "1.2K
		// 5K" and an item with none gives "".
		return charges.chargesFor(itemId).stream().map(ItemCharges.ChargeValue::getText).collect(Collectors.joining(" "));
	}

	@Test
	public void chatMessagesSetCharges()
	{
		run("login Alice 2001 301", "inventory 21143 12926",
			"chat GAMEMESSAGE Your dodgy necklace has 7 charges left.",
			"click Check 12926",
			"chat GAMEMESSAGE Darts: Adamant dart x 1,234. Scales: 5,000 (30.0%)",
			"equip HEAD 4880",
			"chat GAMEMESSAGE Your Dharok's helm has 40% charges left.",
			"chat GAMEMESSAGE Your Torag's platelegs has 30% charges left.",
			"chat GAMEMESSAGE Your Karil's leatherskirt has 20% charges left.");
		assertEquals("7", shown(21143));
		// The checked item gets two values, darts first and then scales, with 1,234 shortened to
		// "1.2K" and 5,000 to "5K".
		assertEquals("1.2K 5K", shown(12926));
		// Only one helm is worn, but each of the three messages sets the percentage on its own
		// item id.
		assertEquals("40% 30% 20%", shown(4880) + " " + shown(4970) + " " + shown(4946));

		run("inventory 5510 5512",
			"click Check 5510", "chat GAMEMESSAGE There are three pure essences in your medium pouch.",
			"click Check 5512", "chat GAMEMESSAGE There are seven pure essences in your large pouch.");
		// The counts arrive as words ("three", "seven") and are shown as digits.
		assertEquals("3 7", shown(5510) + " " + shown(5512));
	}

	@Test
	public void animationsMenusAndContainersSpendCharges()
	{
		run("login Alice 2002 301",
			"equip WEAPON 12006", "chat GAMEMESSAGE Your abyssal tentacle has 100 charges left.", "anim 1658",
			"equip RING 2568", "inventory 440x5", "chat GAMEMESSAGE You can smelt 20 more pieces of iron ore before a ring melts.",
			"inventory 440x3");
		// A single `anim 1658` with the weapon worn takes the 100 charges down to 99.
		assertEquals("99", shown(12006));
		// The message sets 20, then the inventory drops from 5 ore to 3 while the ring is worn, so
		// 20 - 2 = 18.
		assertEquals("18", shown(2568));

		run("inventory 12019 453x10", "chat GAMEMESSAGE The coal bag is empty.", "click Fill 12019", "inventory 12019");
		// The bag starts empty. Fill takes all ten of item 453 out of the inventory, so the bag
		// holds 10.
		assertEquals("10", shown(12019));
		run("click Empty 12019", "inventory 12019 453x4");
		// Empty leaves 4 of the item in the inventory, so 10 - 4 = 6 stay in the bag.
		assertEquals("6", shown(12019));

		run("click Uncharge 12899");
		// The Uncharge click alone sets 0, with no chat message and without the item in the
		// inventory.
		assertEquals("0", shown(12899));
		run("varbit 16130 100", "varbit 16120 2");
		// These two varbits are enough to give item 25865 a value of 100.
		assertEquals("100", shown(25865));
	}

	@Test
	public void altShowsValuesOverItems()
	{
		run("login Alice 2003 301", "inventory 21143 139",
			"chat GAMEMESSAGE Your dodgy necklace has 7 charges left.");
		// Item 139 shows "3" even though no chat message names it.
		assertEquals("3", shown(139));
		Rectangle slot = GameView.inventorySlot(0);
		// Slot 0 holds 21143, the first inventory item. Each crop is taken after the host has
		// handled the commands before it.
		BufferedImage before = host.getGameView().frame().getSubimage(slot.x, slot.y, slot.width, slot.height);
		run("hold ALT");
		BufferedImage after = host.getGameView().frame().getSubimage(slot.x, slot.y, slot.width, slot.height);
		int color = charges.chargesFor(21143).get(0).getColor().getRGB();
		// Without ALT no pixel in the slot has the value's colour. After holding ALT at least one
		// does, so the text is drawn only while ALT is held.
		assertEquals(0, count(before, color));
		assertTrue(count(after, color) > 0);
	}

	@Test
	public void chargesAreKeptPerAccount()
	{
		run("login Alice 2004 301", "chat GAMEMESSAGE Your dodgy necklace has 7 charges left.", "click Check 12926",
			"chat GAMEMESSAGE Darts: Adamant dart x 1,234. Scales: 5,000 (30.0%)", "logout", "login Alice 2004 301");
		assertEquals("7", shown(21143));
		assertEquals("1.2K 5K", shown(12926));
		run("logout", "login Bob 2005 301");
		// A second account does not see the first account's count.
		assertNotEquals("7", shown(21143));
	}

	/**
	 * Compares whole ARGB ints, so only pixels of exactly the value's colour count, not pixels
	 * blended with the background.
	 */
	private static int count(BufferedImage image, int color)
	{
		int count = 0;
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				count += image.getRGB(x, y) == color ? 1 : 0;
			}
		}
		return count;
	}
}
