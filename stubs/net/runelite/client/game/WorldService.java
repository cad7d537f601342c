// Stand-in for the RuneLite client (host program): the world list, read from a data file (system
// property standin.worlds, by default stubs/data/worlds.txt), one world a line: id, players,
// types separated by commas ("-" for none), activity.
package net.runelite.client.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import javax.inject.Singleton;
import net.runelite.http.api.worlds.World;
import net.runelite.http.api.worlds.WorldResult;
import net.runelite.http.api.worlds.WorldType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class WorldService
{
	private static final Logger log = LoggerFactory.getLogger(WorldService.class);

	private WorldResult worlds;

	public WorldResult getWorlds()
	{
		if (worlds == null)
		{
			refresh();
		}
		return worlds;
	}

	public void refresh()
	{
		Path file = Paths.get(System.getProperty("standin.worlds", "stubs/data/worlds.txt"));
		try
		{
			List<World> list = new ArrayList<>();
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			{
				if (line.isBlank() || line.startsWith("#"))
				{
					continue;
				}
				String[] parts = line.trim().split("\\s+", 4);
				EnumSet<WorldType> types = EnumSet.noneOf(WorldType.class);
				if (!parts[2].equals("-"))
				{
					for (String type : parts[2].split(","))
					{
						types.add(WorldType.valueOf(type));
					}
				}
				int id = Integer.parseInt(parts[0]);
				// Location is fixed at 0 in this stub, unlike the web API's world list, which
				// gives each world its own location.
				list.add(new World(id, "oldschool" + (id - 300) + ".runescape.com", parts.length > 3 ? parts[3] : "-",
					0, Integer.parseInt(parts[1]), types));
			}
			worlds = new WorldResult(list);
		}
		catch (IOException e)
		{
			log.warn("Unable to read the world list {}", file, e);
		}
	}
}
