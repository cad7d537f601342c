// Stand-in for the RuneLite client API (host program), written from this project's callers: a hit landing on an actor.
package net.runelite.api;

public class Hitsplat
{
	private final int amount;

	public Hitsplat(int amount)
	{
		this.amount = amount;
	}

	public int getAmount()
	{
		return amount;
	}
}
