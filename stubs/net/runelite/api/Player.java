// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public class Player extends Actor
{
	private int[] equipmentIds = new int[0];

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

	/** The stand-in draws no overhead prayers. */
	public Object getOverheadIcon()
	{
		return null;
	}
}
