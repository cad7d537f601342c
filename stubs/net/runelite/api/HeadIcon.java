// Stand-in for the RuneLite client API (host program), written from this project's callers: an overhead prayer icon.
package net.runelite.api;

public enum HeadIcon
{
	MELEE,
	RANGED,
	MAGIC
}
