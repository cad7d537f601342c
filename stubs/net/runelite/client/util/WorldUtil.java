// Stand-in for the RuneLite client (host program): maps the world list's types onto the client's.
package net.runelite.client.util;

import java.util.EnumSet;
import net.runelite.api.WorldType;

public final class WorldUtil
{
	private WorldUtil()
	{
	}

	public static EnumSet<WorldType> toWorldTypes(EnumSet<net.runelite.http.api.worlds.WorldType> types)
	{
		EnumSet<WorldType> result = EnumSet.noneOf(WorldType.class);
		for (net.runelite.http.api.worlds.WorldType type : types)
		{
			result.add(type == net.runelite.http.api.worlds.WorldType.TOURNAMENT
				? WorldType.TOURNAMENT_WORLD : WorldType.valueOf(type.name()));
		}
		return result;
	}
}
