// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class Player extends Actor
{
	public Player(String name)
	{
		super(name);
	}

	/** The stand-in draws no overhead prayers. */
	public Object getOverheadIcon()
	{
		return null;
	}
}
