// Stand-in for the RuneLite client API (host program): the game's xp table.
package net.runelite.api;

public final class Experience
{
	public static final int MAX_REAL_LEVEL = 99;
	public static final int MAX_VIRT_LEVEL = 126;
	private static final int[] XP = new int[MAX_VIRT_LEVEL];

	static
	{
		double points = 0;
		for (int level = 1; level < MAX_VIRT_LEVEL; level++)
		{
			points += Math.floor(level + 300 * Math.pow(2, level / 7.0));
			XP[level] = (int) Math.floor(points / 4);
		}
	}

	private Experience()
	{
	}

	/** The xp at which a level starts; level 1 is 0 xp. */
	public static int getXpForLevel(int level)
	{
		if (level < 1 || level > MAX_VIRT_LEVEL)
		{
			throw new IllegalArgumentException(level + " is not a valid level");
		}
		return XP[level - 1];
	}

	/** The virtual level for an xp total, up to 126. */
	public static int getLevelForXp(int xp)
	{
		int level = 1;
		while (level < MAX_VIRT_LEVEL && XP[level] <= xp)
		{
			level++;
		}
		return level;
	}
}
