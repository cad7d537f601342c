// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class Player extends Actor
{
	private int[] equipmentIds = new int[0];
	private HeadIcon overheadIcon;

	public Player(String name)
	{
		super(name);
	}

	/** The item ids the player wears (the session's "player" command sets them). */
	public int[] getEquipmentIds()
	{
		return equipmentIds;
	}

	public void setEquipmentIds(int[] equipmentIds)
	{
		this.equipmentIds = equipmentIds;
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
