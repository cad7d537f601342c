// Stand-in for the RuneLite client API (host program): an item container by id, slots in order.
package net.runelite.api;

public class ItemContainer
{
	private final int id;
	private final Item[] items;

	public ItemContainer(int id, Item[] items)
	{
		this.id = id;
		this.items = items;
	}

	public int getId()
	{
		return id;
	}

	public Item[] getItems()
	{
		return items.clone();
	}

	/** The item in a slot, or null when the slot is empty or past the end. */
	public Item getItem(int slot)
	{
		if (slot < 0 || slot >= items.length || items[slot] == null || items[slot].getId() < 0)
		{
			return null;
		}
		return items[slot];
	}
}
