// Stand-in for the RuneLite client (host program): a worn item's stats: the attack, defence and other bonuses,
// and the attack speed in ticks.
package net.runelite.client.game;

public class ItemEquipmentStats
{
	private final int[] stats;

	/** The figures in the order of the getters below. */
	public ItemEquipmentStats(int[] stats)
	{
		this.stats = stats;
	}

	public int getAstab()
	{
		return stats[0];
	}

	public int getAslash()
	{
		return stats[1];
	}

	public int getAcrush()
	{
		return stats[2];
	}

	public int getAmagic()
	{
		return stats[3];
	}

	public int getArange()
	{
		return stats[4];
	}

	public int getDstab()
	{
		return stats[5];
	}

	public int getDslash()
	{
		return stats[6];
	}

	public int getDcrush()
	{
		return stats[7];
	}

	public int getDmagic()
	{
		return stats[8];
	}

	public int getDrange()
	{
		return stats[9];
	}

	public int getStr()
	{
		return stats[10];
	}

	public int getRstr()
	{
		return stats[11];
	}

	public int getPrayer()
	{
		return stats[12];
	}

	public int getAspeed()
	{
		return stats[13];
	}
}
