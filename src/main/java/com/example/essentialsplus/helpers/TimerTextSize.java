/*
 * Sizes users pick for timer and attack-style overlays: font() maps SMALL, LARGE and MEDIUM to the
 * RuneScape small, bold and regular fonts, and iconSize() gives a pixel size.
 */
package com.example.essentialsplus.helpers;

import java.awt.Font;
import net.runelite.client.ui.FontManager;

public enum TimerTextSize
{
	SMALL(16),
	MEDIUM(20),
	LARGE(24);

	private final int iconSize;

	TimerTextSize(int iconSize)
	{
		this.iconSize = iconSize;
	}

	public Font font()
	{
		switch (this)
		{
			case SMALL:
				return FontManager.getRunescapeSmallFont();
			case LARGE:
				return FontManager.getRunescapeBoldFont();
			default:
				return FontManager.getRunescapeFont();
		}
	}

	public int iconSize()
	{
		return iconSize;
	}
}
