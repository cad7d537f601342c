// Stand-in for the RuneLite web API (host program): the kinds of world in the world list.
package net.runelite.http.api.worlds;

public enum WorldType
{
	MEMBERS,
	PVP,
	BOUNTY,
	PVP_ARENA,
	SKILL_TOTAL,
	HIGH_RISK,
	LAST_MAN_STANDING,
	SEASONAL,
	DEADMAN,
	TOURNAMENT,
	FRESH_START_WORLD,
	BETA_WORLD,
	QUEST_SPEEDRUNNING
}
