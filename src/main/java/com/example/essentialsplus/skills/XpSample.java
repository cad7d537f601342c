/*
 * Holds one moment's time with every skill's xp, indexed in SkillHistory.SKILLS order; total adds
 * them into a long.
 */
package com.example.essentialsplus.skills;

/** Every skill's xp at one moment. */
public final class XpSample
{
	public final long t;
	private final int[] xp;

	public XpSample(long t, int[] xp)
	{
		this.t = t;
		this.xp = xp;
	}

	public int get(int skill)
	{
		return xp[skill];
	}

	public long total()
	{
		long total = 0;
		for (int x : xp)
		{
			total += x;
		}
		return total;
	}
}
