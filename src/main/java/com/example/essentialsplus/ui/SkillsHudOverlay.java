/*
 * An overlay that reads the current character's history on every render and lists the skills with
 * a positive gain in the time filter's range, largest gain first. Rate figures start from
 * rateStarts, the later of the range's start and the hourly reset. Each skill's detail text is
 * built before drawing, because the background's height depends on which rows have text and
 * whether bars are shown.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.skills.SkillHistory;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.inject.Inject;
import net.runelite.api.Experience;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayPosition;

/**
 * The in-game xp HUD: the current character's skills with xp gained in the selected range, each
 * with the options ticked in the Skills panel.
 */
public class SkillsHudOverlay extends Overlay
{
	private static final int WIDTH = 230;
	private static final int LINE = 15;

	private final EssentialsPlusPlugin plugin;

	@Inject
	public SkillsHudOverlay(EssentialsPlusPlugin plugin)
	{
		this.plugin = plugin;
		setPosition(OverlayPosition.TOP_LEFT);
	}

	@Override
	public Dimension render(Graphics2D graphics)
	{
		SkillHistory h = plugin.getSkillStore().get(plugin.getSkillKey());
		// Returning null draws nothing this frame.
		if (!plugin.isSkillsHudEnabled() || h == null || h.latest() == null)
		{
			return null;
		}
		TimeFilter filter = plugin.getTimeFilter();
		long[] gained = h.gained(filter);
		long[] rateStarts = h.rateStarts(filter);
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < gained.length; i++)
		{
			if (gained[i] > 0)
			{
				order.add(i);
			}
		}
		// When nothing was gained in the range the HUD stays hidden.
		if (order.isEmpty())
		{
			return null;
		}
		order.sort((a, b) -> Long.compare(gained[b], gained[a]));

		boolean bar = plugin.isHudOption("skillsHudProgressBar");
		List<String> details = new ArrayList<>();
		for (int i : order)
		{
			details.add(details(h, i, rateStarts[i]));
		}
		// Uses the same steps as the drawing loop below: 15 for the name, 15 more for a detail
		// line, 6 for a bar, 4 of gap, plus 6 at the top; two rows with details and bars give 6 +
		// 2 × 40 = 86, and both places must change together.
		int height = 6;
		for (String d : details)
		{
			height += LINE + (d.isEmpty() ? 0 : LINE) + (bar ? 6 : 0) + 4;
		}

		Graphics2D g = Ui.prepare(graphics);
		g.setColor(Ui.alpha(Ui.BG, 190));
		g.fillRoundRect(0, 0, WIDTH, height, 8, 8);
		g.setFont(FontManager.getRunescapeSmallFont());
		FontMetrics fm = g.getFontMetrics();
		int y = 6;
		for (int n = 0; n < order.size(); n++)
		{
			int i = order.get(n);
			int xp = h.latest().get(i);
			BufferedImage icon = plugin.getSkillIconManager().getSkillImage(SkillHistory.SKILLS[i], true);
			if (icon != null)
			{
				g.drawImage(icon, 5, y, 14, 14, null);
			}
			g.setColor(Ui.TEXT);
			g.drawString(SkillHistory.SKILLS[i].getName(), 24, y + fm.getAscent());
			g.setColor(Ui.UP);
			Ui.drawRight(g, "+" + Ui.gp(gained[i]) + " xp", WIDTH - 6, y + fm.getAscent());
			y += LINE;
			if (!details.get(n).isEmpty())
			{
				g.setColor(Ui.MUTED);
				g.drawString(details.get(n), 24, y + fm.getAscent());
				y += LINE;
			}
			if (bar)
			{
				g.setColor(Ui.alpha(Color.WHITE, 40));
				g.fillRect(24, y + 1, WIDTH - 30, 3);
				g.setColor(Ui.GOLD);
				// The gold part's width is the fraction of the way to the next level.
				g.fillRect(24, y + 1, (int) ((WIDTH - 30) * levelProgress(xp)), 3);
				y += 6;
			}
			y += 4;
		}
		g.dispose();
		return new Dimension(WIDTH, height);
	}

	private static double levelProgress(int xp)
	{
		int level = SkillHistory.level(xp);
		// At the highest virtual level the bar is shown full.
		if (level >= Experience.MAX_VIRT_LEVEL)
		{
			return 1;
		}
		int lo = Experience.getXpForLevel(level);
		int hi = Experience.getXpForLevel(level + 1);
		// xp halfway between the current and next level's thresholds gives 0.5.
		return (double) (xp - lo) / (hi - lo);
	}

	/** The ticked options for one skill, e.g. "Lv 31  45.2%  1,234 left  12m  35.0K/h". */
	private String details(SkillHistory h, int skill, long rateStart)
	{
		int xp = h.latest().get(skill);
		int level = SkillHistory.level(xp);
		// At the highest level left is 0, which hides both the "left" and time-to-level parts.
		int left = level >= Experience.MAX_VIRT_LEVEL ? 0 : Experience.getXpForLevel(level + 1) - xp;
		long rateGained = h.gainedSince(rateStart, skill);
		// Only gaps under five minutes in which this skill gained count as active time.
		long active = rateGained > 0 ? h.activeMillis(rateStart, skill) : 0;
		// A rate needs at least a minute of activity; 5,000 xp over 10 active minutes gives 5,000
		// × 3,600,000 / 600,000 = 30,000/h.
		long xph = active >= 60_000 ? rateGained * 3_600_000 / active : 0;

		List<String> parts = new ArrayList<>();
		if (plugin.isHudOption("skillsHudLevel"))
		{
			parts.add("Lv " + level);
		}
		if (plugin.isHudOption("skillsHudPercent"))
		{
			parts.add(String.format(Locale.US, "%.1f%%", levelProgress(xp) * 100));
		}
		if (plugin.isHudOption("skillsHudXpLeft") && left > 0)
		{
			parts.add(Ui.gp(left) + " left");
		}
		if (plugin.isHudOption("skillsHudTimeToLevel") && left > 0 && xph > 0)
		{
			// With 15,000 left at 30,000/h this is 30, shown as "30m"; 180 shows as "3h 0m", and
			// under a minute shows as "1m".
			long minutes = left * 60L / xph;
			parts.add(minutes >= 60 ? minutes / 60 + "h " + minutes % 60 + "m" : Math.max(1, minutes) + "m");
		}
		if (plugin.isHudOption("skillsHudXpHour") && xph > 0)
		{
			parts.add(Ui.gp(xph) + "/h");
		}
		// An empty string when no option is ticked, which drops the detail line and its height.
		return String.join("  ", parts);
	}
}
