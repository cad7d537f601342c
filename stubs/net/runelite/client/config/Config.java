// Stand-in for the RuneLite client (host program): the type of a plugin's config interface.
package net.runelite.client.config;

public interface Config
{
}
