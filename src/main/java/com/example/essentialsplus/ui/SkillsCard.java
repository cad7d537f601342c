/*
 * A painted card fed by its owner through update, setTotals and setSkillGains, each of which
 * stores values and asks for a repaint. paintComponent draws every row at fixed coordinates inside
 * the preferred height of 128: title and name, then either a no-data note or the gain, levels,
 * rate, a sparkline built from the parallel t and v arrays, the lifetime totals and the top three
 * skills.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.skills.SkillHistory;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import net.runelite.client.ui.FontManager;

/** The totals card: xp gained, levels and xp/h in the range, a sparkline, and lifetime totals. */
public class SkillsCard extends JComponent
{
	private String title = "";
	private String name = "";
	private boolean hasData;
	private long gained;
	private int levels;
	private String rangeLabel = "";
	private String xph = "";
	/**
	 * Sparkline times, read in step with v by the same index, so both need the same length.
	 */
	private long[] t = new long[0];
	private long[] v = new long[0];
	private long totalXp;
	private int totalLevel;
	private long[] skillGains = new long[0];

	/** onClick, when given, runs on a left click. */
	public SkillsCard(Runnable onClick)
	{
		if (onClick != null)
		{
			addMouseListener(new MouseAdapter()
			{
				@Override
				public void mousePressed(MouseEvent e)
				{
					// Only a left press runs the action.
					if (SwingUtilities.isLeftMouseButton(e))
					{
						onClick.run();
					}
				}
			});
		}
	}

	public void update(String title, String name, boolean hasData, long gained, int levels, String rangeLabel,
		String xph, long[] t, long[] v)
	{
		this.title = title;
		this.name = name;
		this.hasData = hasData;
		this.gained = gained;
		this.levels = levels;
		this.rangeLabel = rangeLabel;
		this.xph = xph;
		this.t = t;
		this.v = v;
		repaint();
	}

	public void setTotals(long totalXp, int totalLevel)
	{
		this.totalXp = totalXp;
		this.totalLevel = totalLevel;
		repaint();
	}

	public void setSkillGains(long[] skillGains)
	{
		this.skillGains = skillGains;
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		// The width of 10 is a minimum the layout stretches; the height fits the lowest row, drawn
		// at baseline 122.
		return new Dimension(10, 128);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.prepare(graphics);
		int w = getWidth();
		g.setColor(Ui.CARD);
		g.fillRoundRect(0, 0, w, getHeight(), 8, 8);

		g.setFont(FontManager.getRunescapeBoldFont());
		g.setColor(Ui.TEXT);
		g.drawString(title, 8, 18);
		g.setFont(FontManager.getRunescapeSmallFont());
		g.setColor(Ui.MUTED);
		Ui.drawRight(g, name, w - 8, 17);
		if (!hasData)
		{
			g.setColor(Ui.FAINT);
			g.drawString("No xp recorded yet", 8, 44);
			// Disposes the copy that Ui.prepare made.
			g.dispose();
			return;
		}

		g.setFont(FontManager.getRunescapeBoldFont());
		g.setColor(gained > 0 ? Ui.UP : Ui.FAINT);
		g.drawString("+" + Ui.gp(gained) + " xp", 8, 42);
		g.setFont(FontManager.getRunescapeSmallFont());
		g.setColor(Ui.MUTED);
		Ui.drawRight(g, rangeLabel, w - 8, 41);
		g.setColor(levels > 0 ? Ui.UP : Ui.MUTED);
		// Singular only for exactly one, e.g. "+1 level" but "+0 levels".
		g.drawString("+" + levels + (levels == 1 ? " level" : " levels"), 8, 58);
		g.setColor(Ui.TEXT);
		Ui.drawRight(g, xph, w - 8, 58);

		paintSparkline(g, 8, 64, w - 16, 32);

		g.setColor(Ui.FAINT);
		g.drawString(String.format(Locale.US, "Total %,d xp, level %d", totalXp, totalLevel), 8, 108);
		g.drawString(topSkills(), 8, 122);
		g.dispose();
	}

	private String topSkills()
	{
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < skillGains.length; i++)
		{
			if (skillGains[i] > 0)
			{
				order.add(i);
			}
		}
		// Descending by gain; List.sort is stable, so equal gains keep skill order.
		order.sort((a, b) -> Long.compare(skillGains[b], skillGains[a]));
		StringBuilder text = new StringBuilder();
		// At most three names; gains {0: 50, 3: 200, 5: 10, 7: 80} give skills 3, 7 and 0.
		for (int i = 0; i < Math.min(3, order.size()); i++)
		{
			text.append(i > 0 ? ", " : "").append(SkillHistory.SKILLS[order.get(i)].getName());
		}
		return text.toString();
	}

	private void paintSparkline(Graphics2D g, int x, int y, int w, int h)
	{
		// A line needs at least two points.
		if (t.length < 2)
		{
			return;
		}
		long t0 = t[0];
		// span and max start at 1, so equal times or all-zero values never divide by zero.
		long span = Math.max(1, t[t.length - 1] - t0);
		long max = 1;
		for (long value : v)
		{
			max = Math.max(max, value);
		}
		int[] xs = new int[t.length];
		int[] ys = new int[t.length];
		for (int i = 0; i < t.length; i++)
		{
			xs[i] = x + (int) ((double) (t[i] - t0) * w / span);
			// Values rise from the bottom edge; with h 32 and max 200, a value of 50 sits 8 px
			// above y + 32.
			ys[i] = y + h - (int) ((double) v[i] * h / max);
		}
		g.setColor(Ui.alpha(Ui.GOLD, 40));
		// The fill polygon is the line plus two corners on the baseline, under the last point and
		// then the first.
		int[] fx = new int[t.length + 2];
		int[] fy = new int[t.length + 2];
		System.arraycopy(xs, 0, fx, 0, t.length);
		System.arraycopy(ys, 0, fy, 0, t.length);
		fx[t.length] = xs[t.length - 1];
		fy[t.length] = y + h;
		fx[t.length + 1] = xs[0];
		fy[t.length + 1] = y + h;
		g.fillPolygon(fx, fy, fx.length);
		g.setColor(Ui.GOLD);
		g.setStroke(new BasicStroke(1.5f));
		g.drawPolyline(xs, ys, t.length);
	}
}
