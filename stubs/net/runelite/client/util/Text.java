// Stand-in for the RuneLite client (host program): text helpers.
package net.runelite.client.util;

public final class Text
{
	private Text()
	{
	}

	/** Drops every tag such as "<col=ff0000>" or "<br>". */
	public static String removeTags(String text)
	{
		return text.replaceAll("<[^>]*>", "");
	}
}
