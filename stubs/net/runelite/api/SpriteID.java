// Stand-in for the RuneLite client API (host program): sprite ids, placeholders served by the stand-in SpriteManager.
package net.runelite.api;

public final class SpriteID
{
	public static final int PRAYER_PROTECT_FROM_MAGIC = 1001;
	public static final int PRAYER_PROTECT_FROM_MISSILES = 1002;
	public static final int PRAYER_PROTECT_FROM_MELEE = 1003;

	private SpriteID()
	{
	}
}
