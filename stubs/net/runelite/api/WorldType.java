// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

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
	TOURNAMENT_WORLD,
	FRESH_START_WORLD,
	BETA_WORLD,
	QUEST_SPEEDRUNNING
}
