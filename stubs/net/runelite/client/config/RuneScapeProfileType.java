// Stand-in for the RuneLite client (host program): the kind of game profile, from the world's types.
package net.runelite.client.config;

import java.util.EnumSet;
import net.runelite.api.Client;
import net.runelite.api.WorldType;

public enum RuneScapeProfileType
{
	STANDARD,
	BETA,
	QUEST_SPEEDRUNNING,
	DEADMAN,
	TOURNAMENT,
	SEASONAL,
	FRESH_START;

	public static RuneScapeProfileType getCurrent(Client client)
	{
		EnumSet<WorldType> types = client.getWorldType();
		if (types.contains(WorldType.BETA_WORLD))
		{
			return BETA;
		}
		if (types.contains(WorldType.QUEST_SPEEDRUNNING))
		{
			return QUEST_SPEEDRUNNING;
		}
		if (types.contains(WorldType.DEADMAN))
		{
			return DEADMAN;
		}
		if (types.contains(WorldType.TOURNAMENT_WORLD))
		{
			return TOURNAMENT;
		}
		if (types.contains(WorldType.FRESH_START_WORLD))
		{
			return FRESH_START;
		}
		if (types.contains(WorldType.SEASONAL))
		{
			return SEASONAL;
		}
		return STANDARD;
	}
}
