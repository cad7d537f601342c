/*
 * Tests for a character's xp sample history. Samples are built with only Attack and Woodcutting
 * set and added in time order. The tests check which sample serves as the base for a given time,
 * the ranges and gains measured from that base, the start of rate measurement after a reset,
 * active time, and level-ups. Times are counted in minutes.
 */
package com.example.essentialsplus.skills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.ui.TimeFilter;
import java.util.List;
import net.runelite.api.Skill;
import org.junit.Test;

public class SkillHistoryTest
{
	private static final int A = Skill.ATTACK.ordinal();
	private static final int W = Skill.WOODCUTTING.ordinal();
	private static final long M = 60_000L;
	/**
	 * A filter fixed to the last hour, built from a config whose only override is the range.
	 */
	private static final TimeFilter LAST_HOUR = new TimeFilter(new EssentialsPlusConfig()
	{
		@Override
		public TimeFilter.Range skillsTimeRange()
		{
			return TimeFilter.Range.HOUR;
		}
	});

	private static XpSample sample(long t, int attack, int woodcutting)
	{
		// The array has one slot per tracked skill, and every skill except the two set here stays
		// at 0.
		int[] xp = new int[SkillHistory.SKILLS.length];
		xp[A] = attack;
		xp[W] = woodcutting;
		return new XpSample(t, xp);
	}

	private static SkillHistory history(XpSample... samples)
	{
		SkillHistory h = new SkillHistory("k", "n");
		h.add(List.of(samples));
		return h;
	}

	@Test
	public void atIsTheLastSampleAtOrBeforeElseTheFirst()
	{
		SkillHistory h = history(sample(10 * M, 0, 0), sample(20 * M, 100, 0));
		// Before the first sample `at` still returns the first one. From 20 minutes on it returns
		// the second.
		assertEquals(10 * M, h.at(0).t);
		assertEquals(10 * M, h.at(19 * M).t);
		assertEquals(20 * M, h.at(20 * M).t);
	}

	@Test
	public void rangeIsLedByTheSampleBeforeTheStart()
	{
		SkillHistory h = history(sample(10 * M, 0, 0), sample(20 * M, 1, 0), sample(30 * M, 2, 0));
		// The range from minute 25 starts with the minute-20 sample, the last one before the
		// start, so it holds 2 samples.
		List<XpSample> range = h.range(25 * M);
		assertEquals(2, range.size());
		assertEquals(20 * M, range.get(0).t);
	}

	@Test
	public void gainedCountsFromTheXpAtTheRangeStart()
	{
		long now = System.currentTimeMillis();
		SkillHistory h = history(sample(now - 120 * M, 0, 0), sample(now - 90 * M, 50, 0), sample(now - 10 * M, 80, 300));
		long[] gained = h.gained(LAST_HOUR);
		// The hour starts at now - 60m. The sample at or before that is the one at now - 90m
		// (Attack 50), so Attack gained 80 - 50 = 30, Woodcutting 300 - 0, 330 in all.
		assertEquals(30, gained[A]);
		assertEquals(300, gained[W]);
		assertEquals(330, h.gainedTotalSince(now - 60 * M));
	}

	@Test
	public void rateStartIsTheLaterOfTheRangeStartAndTheReset()
	{
		long now = System.currentTimeMillis();
		SkillHistory h = history(sample(now - 10 * M, 0, 0));
		h.reset(now - 30 * M);
		// A reset after the hour's start becomes the rate start. A reset before it gives way to
		// the hour's start, which can only move later as time passes.
		assertEquals(now - 30 * M, h.rateStart(LAST_HOUR));
		h.reset(now - 120 * M);
		assertTrue(h.rateStart(LAST_HOUR) >= now - 60 * M);
	}

	@Test
	public void activeTimeAddsTheGapsUnderFiveMinutesInWhichTheSkillGained()
	{
		SkillHistory h = history(
			sample(0, 0, 0),
			sample(M, 10, 0),
			sample(3 * M, 10, 20),
			sample(9 * M, 20, 20),
			sample(10 * M, 30, 20));
		// Attack counts the gaps 0→1m and 9→10m, and Woodcutting counts 1→3m. The 3→9m gap is over
		// five minutes, so it counts for no skill. With -1 any skill counts: 1 + 2 + 1 = 4
		// minutes.
		assertEquals(2 * M, h.activeMillis(0, A));
		assertEquals(2 * M, h.activeMillis(0, W));
		assertEquals(4 * M, h.activeMillis(0, -1));
		assertEquals(M, h.activeMillis(9 * M, A));
	}

	@Test
	public void levelUpsListEachRiseAfterSinceOldestFirstInANewList()
	{
		SkillHistory h = history(sample(0, 0, 0), sample(M, 83, 0), sample(2 * M, 83, 1154));
		// 83 xp takes Attack to level 2 and 1154 takes Woodcutting to level 10, giving two
		// level-ups in time order.
		List<SkillHistory.LevelUp> ups = h.levelUps(0);
		assertEquals(2, ups.size());
		SkillHistory.LevelUp up = ups.get(1);
		assertEquals(W, up.skill);
		assertEquals(1, up.from);
		assertEquals(10, up.to);
		assertEquals(2 * M, up.t);
		// Clearing the returned list leaves the history as it was.
		ups.clear();
		// From minute 1 only the later Woodcutting rise is counted, so a rise exactly at `since`
		// is left out.
		assertEquals(1, h.levelUps(M).size());
		// The level formula is not capped at 99: 200,000,000 xp gives 126.
		assertEquals(126, SkillHistory.level(200_000_000));
	}
}
