// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class NPC extends Actor
{
	private final int id;

	public NPC(int id, String name)
	{
		super(name);
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
