// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class Player extends Actor
{
	private PlayerComposition playerComposition = () -> new int[0];
	private HeadIcon overheadIcon;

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

	/** The overhead prayer icon (the session's "overhead" command sets it); the stand-in draws none. */
	public HeadIcon getOverheadIcon()
	{
		return overheadIcon;
	}

	public void setOverheadIcon(HeadIcon overheadIcon)
	{
		this.overheadIcon = overheadIcon;
	}
}
