// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public interface PlayerComposition
{
	/** Added to a worn item's id in getEquipmentIds(); values from 256 below it are body-kit parts. */
	int ITEM_OFFSET = 2048;

	int[] getEquipmentIds();
}
