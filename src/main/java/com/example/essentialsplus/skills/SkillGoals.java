/*
 * Stores one level goal per character key and skill as a config string, parses it back into a
 * Goal, and derives target xp, xp left and progress from the game's xp table. The xp at the time
 * of setting is kept so that progress starts at 0.
 */
package com.example.essentialsplus.skills;

import com.example.essentialsplus.EssentialsPlusConfig;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.api.Experience;
import net.runelite.client.config.ConfigManager;

/** Level goals per character and skill, kept in the config as "LEVEL:XP WHEN SET". */
@Singleton
public class SkillGoals
{
	private final ConfigManager configManager;

	@Inject
	public SkillGoals(ConfigManager configManager)
	{
		this.configManager = configManager;
	}

	private static String configKey(String key, String skill)
	{
		// Example: key "123" and skill "Attack" give skillGoal.123.Attack in the essentialsplus
		// group.
		return "skillGoal." + key + "." + skill;
	}

	public Goal get(String key, String skill)
	{
		String value = configManager.getConfiguration(EssentialsPlusConfig.GROUP, configKey(key, skill));
		if (value == null)
		{
			return null;
		}
		String[] parts = value.split(":");
		// Expects the LEVEL:XP form that set writes; a value in any other form makes parseInt or
		// the array index throw.
		return new Goal(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
	}

	public void set(String key, String skill, int level, int xp)
	{
		configManager.setConfiguration(EssentialsPlusConfig.GROUP, configKey(key, skill), level + ":" + xp);
	}

	public void clear(String key, String skill)
	{
		configManager.unsetConfiguration(EssentialsPlusConfig.GROUP, configKey(key, skill));
	}

	public static final class Goal
	{
		public final int level;
		private final int startXp;

		Goal(int level, int startXp)
		{
			this.level = level;
			this.startXp = startXp;
		}

		public int targetXp()
		{
			return Experience.getXpForLevel(level);
		}

		public int xpLeft(int xp)
		{
			// Clamped at 0, so xp past the target reports nothing left rather than a negative
			// amount.
			return Math.max(0, targetXp() - xp);
		}

		/** From the xp when the goal was set (0) to the target (1). */
		public double progress(int xp)
		{
			int target = targetXp();
			if (xp >= target)
			{
				return 1;
			}
			// Example: a goal started at 1000 xp toward level 10 (1154 xp) gives 77 / 154 = 0.5 at
			// 1077 xp; xp below 1000 clamps to 0, and a target at or below the start gives 0.
			return target > startXp ? Math.max(0, (double) (xp - startXp) / (target - startXp)) : 0;
		}
	}
}
