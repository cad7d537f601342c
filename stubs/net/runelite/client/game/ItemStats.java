// Stand-in for the RuneLite client (host program): an item's stats.
package net.runelite.client.game;

public class ItemStats
{
	private final ItemEquipmentStats equipment;

	public ItemStats(ItemEquipmentStats equipment)
	{
		this.equipment = equipment;
	}

	public ItemEquipmentStats getEquipment()
	{
		return equipment;
	}
}
