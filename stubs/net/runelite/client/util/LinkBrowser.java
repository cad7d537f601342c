// Stand-in for the RuneLite client (host program): prints the address that it would open in a browser.
package net.runelite.client.util;

public final class LinkBrowser
{
	private LinkBrowser()
	{
	}

	public static void browse(String url)
	{
		System.out.println("[browser] " + url);
	}
}
