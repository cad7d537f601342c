package com.example.essentialsplus.skills;

import com.example.essentialsplus.ui.TimeFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.runelite.api.Experience;
import net.runelite.api.Skill;

/** One character's xp samples, oldest first, and its hourly reset. */
public class SkillHistory
{
	public static final Skill[] SKILLS = Skill.values();

	private static final long ACTIVE_GAP = 5 * 60_000L;

	public final String key;
	public String name;
	private final List<XpSample> samples = new CopyOnWriteArrayList<>();
	private long resetAt;

	public SkillHistory(String key, String name)
	{
		this.key = key;
		this.name = name;
	}

	/** The virtual level of an xp total, up to 126. */
	public static int level(int xp)
	{
		return Experience.getLevelForXp(xp);
	}

	/** Adds samples after the ones held, all at once. */
	void add(List<XpSample> more)
	{
		samples.addAll(more);
	}

	void reset(long t)
	{
		resetAt = t;
	}

	public XpSample latest()
	{
		return samples.isEmpty() ? null : samples.get(samples.size() - 1);
	}

	/** The index of the first sample after t (the samples are in time order). */
	private int firstAfter(long t)
	{
		int lo = 0;
		int hi = samples.size();
		while (lo < hi)
		{
			int mid = (lo + hi) >>> 1;
			if (samples.get(mid).t > t)
			{
				hi = mid;
			}
			else
			{
				lo = mid + 1;
			}
		}
		return lo;
	}

	/** The last sample at or before t, else the first. */
	public XpSample at(long t)
	{
		if (samples.isEmpty())
		{
			return null;
		}
		return samples.get(Math.max(0, firstAfter(t) - 1));
	}

	/** The samples from start on, led by the one before it. */
	public List<XpSample> range(long start)
	{
		return new ArrayList<>(samples.subList(Math.max(0, firstAfter(start - 1) - 1), samples.size()));
	}

	public long start(TimeFilter filter)
	{
		return filter.getRange().start(System.currentTimeMillis());
	}

	public long[] starts(TimeFilter filter)
	{
		long[] starts = new long[SKILLS.length];
		Arrays.fill(starts, start(filter));
		return starts;
	}

	/** The range's start, or the hourly reset when that is later. */
	public long rateStart(TimeFilter filter)
	{
		return Math.max(start(filter), resetAt);
	}

	public long[] rateStarts(TimeFilter filter)
	{
		long[] starts = new long[SKILLS.length];
		Arrays.fill(starts, rateStart(filter));
		return starts;
	}

	/** Per skill, the latest xp less the xp at the range's start. */
	public long[] gained(TimeFilter filter)
	{
		long start = start(filter);
		long[] gained = new long[SKILLS.length];
		for (int s = 0; s < gained.length; s++)
		{
			gained[s] = gainedSince(start, s);
		}
		return gained;
	}

	public long gainedSince(long t, int skill)
	{
		XpSample from = at(t);
		return from == null ? 0 : latest().get(skill) - from.get(skill);
	}

	public long gainedTotalSince(long t)
	{
		XpSample from = at(t);
		return from == null ? 0 : latest().total() - from.total();
	}

	/** The gaps under 5 minutes between samples after since in which the skill (any for -1) gained xp. */
	public long activeMillis(long since, int skill)
	{
		long active = 0;
		for (int i = Math.max(1, firstAfter(since)); i < samples.size(); i++)
		{
			XpSample a = samples.get(i - 1);
			XpSample b = samples.get(i);
			boolean gained = skill < 0 ? b.total() > a.total() : b.get(skill) > a.get(skill);
			if (b.t - a.t < ACTIVE_GAP && gained)
			{
				active += b.t - a.t;
			}
		}
		return active;
	}

	/** Each rise of a skill's level between samples after since, oldest first. */
	public List<LevelUp> levelUps(long since)
	{
		List<LevelUp> ups = new ArrayList<>();
		for (int i = Math.max(1, firstAfter(since)); i < samples.size(); i++)
		{
			XpSample a = samples.get(i - 1);
			XpSample b = samples.get(i);
			for (int s = 0; s < SKILLS.length; s++)
			{
				int from = level(a.get(s));
				int to = level(b.get(s));
				if (to > from)
				{
					ups.add(new LevelUp(b.t, s, from, to));
				}
			}
		}
		return ups;
	}

	public static final class LevelUp
	{
		public final long t;
		public final int skill;
		public final int from;
		public final int to;

		LevelUp(long t, int skill, int from, int to)
		{
			this.t = t;
			this.skill = skill;
			this.from = from;
			this.to = to;
		}
	}
}
