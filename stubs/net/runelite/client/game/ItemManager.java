// Stand-in for the RuneLite client (host program): item names, prices and stats read from
// a data file (system property standin.items, by default stubs/data/items.txt), one item a line:
// id (ID:CANONICAL for a noted or placeholder item), GE price, high-alchemy price, stats, name. The stats are "-"
// for none, else the attack speed ("4"), or the worn bonuses before it, comma-separated: stab, slash, crush, magic,
// ranged attack, the same five defences, strength, ranged strength, prayer, then the attack speed
// ("0,82,0,0,0,0,0,0,0,0,82,0,0,4").
package net.runelite.client.game;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Singleton;
import net.runelite.api.ItemComposition;

@Singleton
public class ItemManager
{
	private final Map<Integer, String[]> items = new HashMap<>();

	public ItemManager()
	{
		Path file = Paths.get(System.getProperty("standin.items", "stubs/data/items.txt"));
		if (!Files.exists(file))
		{
			return;
		}
		try
		{
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			{
				if (!line.isBlank() && !line.startsWith("#"))
				{
					String[] parts = line.trim().split("\\s+", 5);
					items.put(Integer.parseInt(parts[0].split(":")[0]), parts);
				}
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public ItemComposition getItemComposition(int itemId)
	{
		String[] item = items.get(itemId);
		return new ItemComposition(itemId, item == null ? "null" : item[4], item == null ? 0 : Integer.parseInt(item[2]));
	}

	/** The canonical id that the data names for a noted or placeholder item, else the id itself. */
	public int canonicalize(int itemId)
	{
		String[] item = items.get(itemId);
		return item == null || !item[0].contains(":") ? itemId : Integer.parseInt(item[0].split(":")[1]);
	}

	public int getItemPrice(int itemId)
	{
		String[] item = items.get(itemId);
		return item == null ? 0 : Integer.parseInt(item[1]);
	}

	/** Equipment stats for items with stats in the data, else null; figures left out are 0. */
	public ItemStats getItemStats(int itemId)
	{
		String[] item = items.get(itemId);
		if (item == null || item[3].equals("-"))
		{
			return null;
		}
		String[] figures = item[3].split(",");
		int[] stats = new int[14];
		for (int i = 0; i < figures.length; i++)
		{
			stats[stats.length - figures.length + i] = Integer.parseInt(figures[i]);
		}
		return new ItemStats(new ItemEquipmentStats(stats));
	}
}
