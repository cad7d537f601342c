// Stand-in for the RuneLite client (host program): a worn item's stats (the attack speed in ticks).
package net.runelite.client.game;

public class ItemEquipmentStats
{
	private final int aspeed;

	public ItemEquipmentStats(int aspeed)
	{
		this.aspeed = aspeed;
	}

	public int getAspeed()
	{
		return aspeed;
	}
}
