// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public enum MenuAction
{
	CC_OP,
	RUNELITE
}
