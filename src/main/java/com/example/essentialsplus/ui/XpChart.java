/*
 * A painted chart of xp gained over the span from start to end, for one skill or for the total.
 * setData stores the samples, whose first one may lie before the span, along with the level-ups,
 * the skill, the span, the colour and the text shown when nothing was gained, then repaints.
 * paintComponent draws either the cumulative line or per-period bars, returns the largest value
 * for the top label, marks level-ups with vertical lines and draws the span's age and "now" under
 * it; x() maps each time onto the padded width.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.skills.SkillHistory;
import com.example.essentialsplus.skills.XpSample;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import javax.swing.JComponent;
import net.runelite.client.ui.FontManager;

/** Xp gained over a time span, of one skill or all: a cumulative line or bars per period. */
public class XpChart extends JComponent
{
	public enum Mode
	{
		CUMULATIVE,
		BARS
	}

	private static final int BARS = 24;
	private static final int PAD = 8;

	private final Mode mode;
	private final int height;
	private List<XpSample> samples;
	private List<SkillHistory.LevelUp> levelUps;
	/**
	 * -1 charts the total of every skill.
	 */
	private int skill = -1;
	private long start;
	private long end;
	private Color color = Ui.GOLD;
	private String empty = "";

	public XpChart(Mode mode, int height)
	{
		this.mode = mode;
		this.height = height;
	}

	/** The samples of the span (led by the one before it), for a skill or all (-1). */
	public void setData(List<XpSample> samples, List<SkillHistory.LevelUp> levelUps, int skill, long start, long end,
		Color color, String empty)
	{
		this.samples = samples;
		this.levelUps = levelUps;
		this.skill = skill;
		this.start = start;
		this.end = end;
		this.color = color;
		this.empty = empty;
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(10, height);
	}

	private long value(XpSample s)
	{
		return skill < 0 ? s.total() : s.get(skill);
	}

	private int x(long t, int w)
	{
		long span = Math.max(1, end - start);
		// Times are clamped to the span, so the leading sample before start sits at the left edge;
		// with start 0, end 1000 and w 116, a time of 500 maps to 8 + 500 × 100 / 1000 = 58.
		return PAD + (int) ((double) (Math.max(start, Math.min(end, t)) - start) * (w - 2 * PAD) / span);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.prepare(graphics);
		int w = getWidth();
		int h = getHeight();
		g.setColor(Ui.CARD);
		g.fillRoundRect(0, 0, w, h, 8, 8);
		g.setFont(FontManager.getRunescapeSmallFont());

		// A null list, a single sample or no rise from the first to the last value all show the
		// empty message.
		boolean hasGain = samples != null && samples.size() > 1
			&& value(samples.get(samples.size() - 1)) > value(samples.get(0));
		if (!hasGain)
		{
			g.setColor(Ui.FAINT);
			int width = g.getFontMetrics().stringWidth(empty);
			g.drawString(empty, (w - width) / 2, h / 2 + 4);
			g.dispose();
			return;
		}

		// The 12 px margins leave room for the max label above and the time labels below.
		int top = PAD + 12;
		int bottom = h - PAD - 12;
		long max = mode == Mode.CUMULATIVE ? paintLine(g, w, top, bottom) : paintBars(g, w, top, bottom);

		if (levelUps != null)
		{
			g.setColor(Ui.alpha(Ui.UP, 160));
			for (SkillHistory.LevelUp up : levelUps)
			{
				// The total chart marks every skill's level-ups, while a single-skill chart marks
				// only its own.
				if (skill < 0 || up.skill == skill)
				{
					int lx = x(up.t, w);
					g.drawLine(lx, top, lx, bottom);
					// A small downward triangle sits just above each marker line.
					g.fillPolygon(new int[]{lx - 3, lx + 3, lx}, new int[]{top - 4, top - 4, top}, 3);
				}
			}
		}

		g.setColor(Ui.MUTED);
		g.drawString(Ui.gp(max) + (mode == Mode.CUMULATIVE ? " xp" : " xp / bar"), PAD, PAD + 8);
		g.setColor(Ui.FAINT);
		g.drawString(Ui.ago(start), PAD, h - PAD + 2);
		Ui.drawRight(g, "now", w - PAD, h - PAD + 2);
		g.dispose();
	}

	private long paintLine(Graphics2D g, int w, int top, int bottom)
	{
		// Values are measured from the first sample, so the line starts at the bottom; max is at
		// least 1.
		long base = value(samples.get(0));
		long max = Math.max(1, value(samples.get(samples.size() - 1)) - base);
		int n = samples.size();
		int[] xs = new int[n + 1];
		int[] ys = new int[n + 1];
		for (int i = 0; i < n; i++)
		{
			xs[i] = x(samples.get(i).t, w);
			ys[i] = bottom - (int) ((double) (value(samples.get(i)) - base) * (bottom - top) / max);
		}
		// An extra point at end with the last value draws the line flat up to now.
		xs[n] = x(end, w);
		ys[n] = ys[n - 1];
		g.setColor(Ui.alpha(color, 40));
		// The fill closes the line down to the bottom, under the end point and then the first
		// point.
		int[] fx = new int[n + 3];
		int[] fy = new int[n + 3];
		System.arraycopy(xs, 0, fx, 0, n + 1);
		System.arraycopy(ys, 0, fy, 0, n + 1);
		fx[n + 1] = xs[n];
		fy[n + 1] = bottom;
		fx[n + 2] = xs[0];
		fy[n + 2] = bottom;
		g.fillPolygon(fx, fy, fx.length);
		g.setColor(color);
		g.setStroke(new BasicStroke(1.5f));
		g.drawPolyline(xs, ys, n + 1);
		return max;
	}

	private long paintBars(Graphics2D g, int w, int top, int bottom)
	{
		long[] bars = new long[BARS];
		long span = Math.max(1, end - start);
		for (int i = 1; i < samples.size(); i++)
		{
			long gain = value(samples.get(i)) - value(samples.get(i - 1));
			long t = samples.get(i).t;
			// Only rises count, and only for samples after start; the rise from the leading sample
			// lands in the bar of the sample that follows it.
			if (gain > 0 && t > start)
			{
				// The bar is the sample's share of the span; 13.5 h into a 24 h span gives index
				// 13, and a time equal to end gives 24, which is clamped to 23.
				bars[(int) Math.min(BARS - 1, (t - start) * BARS / span)] += gain;
			}
		}
		long max = 1;
		for (long bar : bars)
		{
			max = Math.max(max, bar);
		}
		double barWidth = (double) (w - 2 * PAD) / BARS;
		g.setColor(color);
		for (int i = 0; i < BARS; i++)
		{
			// Heights are relative to the tallest bar, and any bar above zero is drawn at least 1
			// px high.
			int bh = (int) ((double) bars[i] * (bottom - top) / max);
			if (bars[i] > 0)
			{
				// Each bar is 2 px narrower than its slot, leaving a 1 px gap on either side, but
				// never narrower than 1 px.
				g.fillRect(PAD + (int) (i * barWidth) + 1, bottom - Math.max(1, bh), Math.max(1, (int) barWidth - 2),
					Math.max(1, bh));
			}
		}
		g.setColor(Ui.alpha(Color.WHITE, 30));
		g.drawLine(PAD, bottom, w - PAD, bottom);
		return max;
	}
}
