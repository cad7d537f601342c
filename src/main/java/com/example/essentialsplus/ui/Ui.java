/*
 * Holds the shared colours and small drawing helpers used by the cards, charts and HUD. prepare
 * returns a copy of a Graphics with anti-aliasing turned on, and whoever asked for it disposes it
 * when done painting. gp shortens amounts, ago turns a time into a short age, drawRight aligns
 * text to its right edge, and link makes a clickable label.
 */
package com.example.essentialsplus.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import javax.swing.JLabel;
import net.runelite.client.ui.FontManager;

/** The panels' colours and drawing helpers. */
public final class Ui
{
	public static final Color BG = new Color(0x1c1c1c);
	public static final Color CARD = new Color(0x272727);
	public static final Color CARD_HOVER = new Color(0x313131);
	public static final Color CARD_SELECTED = new Color(0x383838);
	public static final Color TEXT = new Color(0xdcdcdc);
	public static final Color MUTED = new Color(0x9a9a9a);
	public static final Color FAINT = new Color(0x626262);
	public static final Color ACCENT = new Color(0x5aa9f0);
	public static final Color GOLD = new Color(0xe8b43c);
	public static final Color UP = new Color(0x5ccf6a);

	/**
	 * Only static members; no instances.
	 */
	private Ui()
	{
	}

	/** A short amount: 9,999, 12.3K, 1.23M, 1.23B. */
	public static String gp(long amount)
	{
		long abs = Math.abs(amount);
		// Thresholds use the absolute value, so 9,999 gives "9,999", 12,345 gives "12.3K",
		// 1,234,567 gives "1.23M" and -12,345 gives "-12.3K".
		if (abs < 10_000)
		{
			return String.format(Locale.US, "%,d", amount);
		}
		if (abs < 1_000_000)
		{
			return String.format(Locale.US, "%.1fK", amount / 1_000.0);
		}
		if (abs < 1_000_000_000)
		{
			return String.format(Locale.US, "%.2fM", amount / 1_000_000.0);
		}
		return String.format(Locale.US, "%.2fB", amount / 1_000_000_000.0);
	}

	/** A copy of the graphics with anti-aliasing on; the caller disposes it. */
	public static Graphics2D prepare(Graphics graphics)
	{
		// Working on a copy keeps the hints and later colour or stroke changes off the caller's
		// Graphics.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	public static Color alpha(Color color, int alpha)
	{
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/** Draws text ending at x. */
	public static void drawRight(Graphics2D g, String text, int x, int baseline)
	{
		g.drawString(text, x - g.getFontMetrics().stringWidth(text), baseline);
	}

	/** How long ago a time was: "just now", "5 min ago", "3 h ago", "2 d ago". */
	public static String ago(long t)
	{
		// Whole minutes, floored: 59 gives "59 min ago", 90 gives "1 h ago", 1,440 gives "1 d
		// ago"; a time in the future gives "just now".
		long minutes = (System.currentTimeMillis() - t) / 60_000;
		if (minutes < 1)
		{
			return "just now";
		}
		if (minutes < 60)
		{
			return minutes + " min ago";
		}
		return minutes < 1440 ? minutes / 60 + " h ago" : minutes / 1440 + " d ago";
	}

	/** Small accent text that runs an action when pressed. */
	public static JLabel link(String text, Runnable onClick)
	{
		JLabel link = new JLabel(text);
		link.setFont(FontManager.getRunescapeSmallFont());
		link.setForeground(ACCENT);
		link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		link.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// Any mouse button runs the action, unlike SkillsCard's left-only check.
				onClick.run();
			}
		});
		return link;
	}
}
