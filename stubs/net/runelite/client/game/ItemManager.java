// Stand-in for the RuneLite client (host program): item names, prices and attack speeds read from
// a data file (system property standin.items, by default stubs/data/items.txt), one item a line:
// id (ID:CANONICAL for a noted or placeholder item), GE price, high-alchemy price, attack speed
// ("-" when not a weapon), name.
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

	/** Equipment stats for items with an attack speed, else null. */
	public ItemStats getItemStats(int itemId)
	{
		String[] item = items.get(itemId);
		return item == null || item[3].equals("-") ? null : new ItemStats(new ItemEquipmentStats(Integer.parseInt(item[3])));
	}
}
