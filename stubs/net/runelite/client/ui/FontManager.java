// Stand-in for the RuneLite client (host program): the game's fonts, stood in for by Java's logical fonts.
package net.runelite.client.ui;

import java.awt.Font;

public final class FontManager
{
	private static final Font RUNESCAPE = new Font(Font.SANS_SERIF, Font.PLAIN, 16);
	private static final Font RUNESCAPE_SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	private static final Font RUNESCAPE_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 16);

	private FontManager()
	{
	}

	public static Font getRunescapeFont()
	{
		return RUNESCAPE;
	}

	public static Font getRunescapeSmallFont()
	{
		return RUNESCAPE_SMALL;
	}

	public static Font getRunescapeBoldFont()
	{
		return RUNESCAPE_BOLD;
	}
}
