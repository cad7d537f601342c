// Stand-in for the RuneLite client's hiscore types (host program), written from this project's callers.
package net.runelite.client.hiscore;

import java.util.Map;

public class HiscoreResult
{
	private final String player;
	private final Map<HiscoreSkill, Skill> skills;

	public HiscoreResult(String player, Map<HiscoreSkill, Skill> skills)
	{
		this.player = player;
		this.skills = skills;
	}

	public String getPlayer()
	{
		return player;
	}

	public Skill getSkill(HiscoreSkill skill)
	{
		return skills.get(skill);
	}
}
