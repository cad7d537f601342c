// Stand-in for the RuneLite client API (host program): posted once a game tick.
package net.runelite.api.events;

public class GameTick
{
}
