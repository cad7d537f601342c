/*
 * Tests for skill goals stored per character key and skill name through the config manager,
 * including target xp, progress and xp left.
 */
package com.example.essentialsplus.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import org.junit.Test;

public class SkillGoalsTest
{
	@Test
	public void goalIsKeptPerCharacterAndSkillUntilCleared()
	{
		// A second instance over a fresh config manager still reads this goal.
		new SkillGoals(new ConfigManager(new EventBus())).set("goals-1", "Attack", 50, 1000);
		SkillGoals goals = new SkillGoals(new ConfigManager(new EventBus()));
		assertEquals(50, goals.get("goals-1", "Attack").level);
		assertNull(goals.get("goals-2", "Attack"));
		assertNull(goals.get("goals-1", "Mining"));
		goals.clear("goals-1", "Attack");
		assertNull(goals.get("goals-1", "Attack"));
	}

	@Test
	public void reachedGoalIsCompleteWithNoXpLeft()
	{
		SkillGoals goals = new SkillGoals(new ConfigManager(new EventBus()));
		goals.set("goals-3", "Attack", 10, 154);
		SkillGoals.Goal goal = goals.get("goals-3", "Attack");
		// The target is the xp for level 10, 1154. The 154 passed to `set` is where progress
		// starts.
		assertEquals(1154, goal.targetXp());
		// At 5000 xp, past the target, progress is clamped to 1 and no xp is left. At 100 xp,
		// below the 154 start, progress is clamped to 0.
		assertEquals(1.0, goal.progress(5000), 0);
		assertEquals(0, goal.xpLeft(5000));
		assertEquals(0.0, goal.progress(100), 0);
	}
}
