// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class Player extends Actor
{
	private PlayerComposition playerComposition = () -> new int[0];

	public Player(String name)
	{
		super(name);
	}

	/** The player's look with the items it wears (the session's "player" command sets it). */
	public PlayerComposition getPlayerComposition()
	{
		return playerComposition;
	}

	public void setPlayerComposition(PlayerComposition playerComposition)
	{
		this.playerComposition = playerComposition;
	}

	/** The stand-in draws no overhead prayers. */
	public Object getOverheadIcon()
	{
		return null;
	}
}
