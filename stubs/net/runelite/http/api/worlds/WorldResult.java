// Stand-in for the RuneLite web API (host program): the world list.
package net.runelite.http.api.worlds;

import java.util.List;

public class WorldResult
{
	private final List<World> worlds;

	public WorldResult(List<World> worlds)
	{
		this.worlds = worlds;
	}

	public List<World> getWorlds()
	{
		return worlds;
	}

	public World findWorld(int id)
	{
		for (World world : worlds)
		{
			if (world.getId() == id)
			{
				return world;
			}
		}
		return null;
	}
}
