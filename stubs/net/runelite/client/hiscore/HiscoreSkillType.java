// Stand-in for the RuneLite client's hiscore types (host program), written from this project's callers.
package net.runelite.client.hiscore;

public enum HiscoreSkillType
{
	OVERALL,
	SKILL,
	ACTIVITY,
	BOSS
}
