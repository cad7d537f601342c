// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class ItemComposition
{
	private final int id;
	private final String name;
	private final int haPrice;

	public ItemComposition(int id, String name, int haPrice)
	{
		this.id = id;
		this.name = name;
		this.haPrice = haPrice;
	}

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public int getHaPrice()
	{
		return haPrice;
	}
}
