/*
 * Shows one character's recorded skill experience for the time range chosen in the shared time
 * filter. It fills a totals card, a cumulative and a per-period chart, a grid of stat cells, one
 * row per skill sorted by xp gained, and the most recent level ups. The constructor builds the
 * single-column layout and runs refresh() once. After that, refresh() runs again when the time
 * filter changes, when the one-second coalescing timer fires, on every 30-second tick, and after
 * combo, click or goal actions. refresh() resolves the history to show and stores its key in
 * shownKey, which the goal lookups, the goal editor and the hourly reset all read. dispose() must
 * be called to stop both timers and unregister the range listener.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.skills.SkillGoals;
import com.example.essentialsplus.skills.SkillHistory;
import com.example.essentialsplus.skills.SkillStore;
import com.example.essentialsplus.skills.XpSample;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.runelite.api.Experience;
import net.runelite.api.Skill;
import net.runelite.client.ui.DynamicGridLayout;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.PluginPanel;
import net.runelite.client.util.ImageUtil;

import static com.example.essentialsplus.ui.Ui.ACCENT;
import static com.example.essentialsplus.ui.Ui.BG;
import static com.example.essentialsplus.ui.Ui.CARD;
import static com.example.essentialsplus.ui.Ui.CARD_HOVER;
import static com.example.essentialsplus.ui.Ui.CARD_SELECTED;
import static com.example.essentialsplus.ui.Ui.FAINT;
import static com.example.essentialsplus.ui.Ui.GOLD;
import static com.example.essentialsplus.ui.Ui.MUTED;
import static com.example.essentialsplus.ui.Ui.TEXT;
import static com.example.essentialsplus.ui.Ui.UP;

/**
 * Skill experience dashboard: xp gained, hourly rate, levels gained and
 * active time per character for the selected time range.
 */
public class SkillsPanel extends PluginPanel
{
	private static final int LEVEL_UP_LIMIT = 15; // most recent level ups shown

	/**
	 * Used for level-up tooltips and for level ups older than a day; the fixed English locale
	 * keeps month abbreviations the same whatever the system locale is.
	 */
	private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.ENGLISH);

	private final EssentialsPlusPlugin plugin;
	private final SkillStore store;
	private final TimeFilter timeFilter;
	/**
	 * Kept as a field so the exact object given to addListener can be handed back to
	 * removeListener in dispose().
	 */
	private final Runnable rangeListener = this::refreshLater;
	/**
	 * Single-shot one-second timer; refreshLater() only starts it when idle, so a burst of
	 * requests yields one refresh.
	 */
	private final Timer coalesce;
	private final Timer ticker;

	/**
	 * Lazily filled by icon() with 16x16 copies; computeIfAbsent stores nothing when the image is
	 * null, so a missing icon is retried on the next paint.
	 */
	private final Map<Skill, BufferedImage> icons = new EnumMap<>(Skill.class);

	/**
	 * Totals card, filled by fillCard(); a right-click on it offers the hourly reset.
	 */
	private final SkillsCard card = new SkillsCard(null);
	private final JComboBox<Choice> characterBox = new JComboBox<>();

	// chart header: title + back to the all-skills overview
	private final JLabel chartTitle = new JLabel();
	/**
	 * selectSkill toggles, but -1 always lands on -1: with skill 3 selected, -1 != 3 gives -1;
	 * with nothing selected, -1 == -1 also gives -1.
	 */
	private final JLabel showAll = Ui.link("Show all", () -> selectSkill(-1));
	/**
	 * Both charts receive the same samples, level ups, selection and time span in refresh() and
	 * differ only in how they draw them.
	 */
	private final XpChart cumulative = new XpChart(XpChart.Mode.CUMULATIVE, 150);
	private final XpChart perPeriod = new XpChart(XpChart.Mode.BARS, 100);

	/**
	 * Its cells are rebuilt on every refresh, with a different set for "all skills" and for a
	 * single selected skill.
	 */
	private final StatsView statsView = new StatsView(2);

	/**
	 * Holds the SkillRow components in rowOrder order; refresh() only rebuilds it when that order
	 * changes.
	 */
	private final JPanel skillList = new JPanel(new DynamicGridLayout(0, 1, 0, 2));
	private final JPanel levelList = new JPanel(new DynamicGridLayout(0, 1, 0, 2));
	private final JLabel levelEmpty = new JLabel();

	private final JCheckBox hudToggle = new JCheckBox("Show xp HUD in-game");

	/**
	 * Indexed like SkillHistory.SKILLS; created once in the constructor and updated in place by
	 * refresh(), so hover state and listeners survive refreshes.
	 */
	private final SkillRow[] rows = new SkillRow[SkillHistory.SKILLS.length];
	/**
	 * The order last put into skillList, compared with the newly sorted order to skip needless
	 * remove/add cycles.
	 */
	private final List<Integer> rowOrder = new ArrayList<>();

	private String selectedKey; // character picked in the combo; null follows the active one
	private String shownKey; // key of the character the panel is displaying
	private int selectedSkill = -1; // -1 = all; otherwise a SkillHistory.SKILLS index
	/**
	 * True while updateCombo() changes items or the selection, so the combo's action listener
	 * ignores those events instead of overwriting selectedKey and re-entering refresh().
	 */
	private boolean updatingCombo;

	/**
	 * Components are added in display order because the layout is one column. The timers and the
	 * range listener are set up last, and refresh() runs once so the panel opens already filled;
	 * onBack is only handed to the header.
	 */
	public SkillsPanel(EssentialsPlusPlugin plugin, Runnable onBack)
	{
		super(true);
		this.plugin = plugin;
		this.store = plugin.getSkillStore();
		this.timeFilter = plugin.getTimeFilter();
		setBackground(BG);
		setLayout(new DynamicGridLayout(0, 1, 0, 6));

		add(new FeatureHeader("Skills", "Experience history", "\u2039 Overview", onBack));

		characterBox.setFont(FontManager.getRunescapeSmallFont());
		characterBox.setBackground(CARD);
		characterBox.setFocusable(false);
		// A user pick pins selectedKey, which resolve() tries first for as long as that character
		// has samples.
		characterBox.addActionListener(e -> {
			Choice choice = (Choice) characterBox.getSelectedItem();
			if (!updatingCombo && choice != null)
			{
				selectedKey = choice.key;
				refresh();
			}
		});
		characterBox.setVisible(false); // shown once there is more than one character
		add(characterBox);

		// right-clicking the totals card offers to reset the hourly figures
		card.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				maybePopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				maybePopup(e);
			}

			// Called on both press and release because platforms raise the popup trigger on
			// different events; a right button press is accepted as well.
			private void maybePopup(MouseEvent e)
			{
				if (!e.isPopupTrigger() && !SwingUtilities.isRightMouseButton(e))
				{
					return;
				}
				JPopupMenu menu = new JPopupMenu();
				JMenuItem reset = new JMenuItem("Reset Hourly");
				reset.addActionListener(ev -> {
					// shownKey is read when the menu item fires, so the reset applies to whichever
					// character is shown at that moment.
					plugin.resetSkillsHourly(shownKey);
					refreshLater();
				});
				menu.add(reset);
				menu.show(card, e.getX(), e.getY());
			}
		});
		add(card);

		// in-game xp HUD: overlay on the game screen
		hudToggle.setFont(FontManager.getRunescapeSmallFont());
		hudToggle.setForeground(TEXT);
		hudToggle.setOpaque(false);
		hudToggle.setFocusPainted(false);
		hudToggle.setToolTipText("In-game overlay with the xp gained per skill in the selected time range");
		hudToggle.setSelected(plugin.isSkillsHudEnabled());
		hudToggle.addActionListener(e -> plugin.setSkillsHudEnabled(hudToggle.isSelected()));
		// A one-element holder lets the lambda refer to the button it is passed into, which a
		// plain local variable could not do inside its own initializer.
		final JButton[] hudOptionsButton = new JButton[1];
		hudOptionsButton[0] = button("Options", () -> showHudOptions(hudOptionsButton[0]));
		hudOptionsButton[0].setToolTipText("Choose what the in-game xp HUD shows");
		JPanel hudRow = new JPanel(new BorderLayout(6, 0));
		hudRow.setOpaque(false);
		hudRow.add(hudToggle, BorderLayout.CENTER);
		hudRow.add(hudOptionsButton[0], BorderLayout.EAST);
		add(hudRow);

		JPanel chartHeader = new JPanel(new BorderLayout(6, 0));
		chartHeader.setOpaque(false);
		chartHeader.setBorder(BorderFactory.createEmptyBorder(6, 2, 0, 2));
		JLabel xpLabel = new JLabel("XP GAINED");
		xpLabel.setFont(FontManager.getRunescapeSmallFont());
		xpLabel.setForeground(MUTED);
		chartHeader.add(xpLabel, BorderLayout.WEST);
		chartTitle.setFont(FontManager.getRunescapeSmallFont());
		chartTitle.setForeground(TEXT);
		chartTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		chartHeader.add(chartTitle, BorderLayout.CENTER);
		chartHeader.add(showAll, BorderLayout.EAST);
		add(chartHeader);
		add(cumulative);
		add(statsView);
		add(WealthPanel.sectionHeader("XP PER PERIOD", null, null, null));
		add(perPeriod);
		add(WealthPanel.sectionHeader("SKILLS  (click to chart, cog for a goal)", null, null, null));
		skillList.setOpaque(false);
		// Rows are created here but only added to skillList by refresh(), in sorted order.
		for (int i = 0; i < rows.length; i++)
		{
			rows[i] = new SkillRow(i);
		}
		add(skillList);
		add(WealthPanel.sectionHeader("LEVEL UPS", null, null, null));
		levelList.setOpaque(false);
		// levelEmpty is not added here; refresh() adds it to levelList only when the range has no
		// level ups.
		levelEmpty.setFont(FontManager.getRunescapeSmallFont());
		levelEmpty.setForeground(FAINT);
		levelEmpty.setHorizontalAlignment(SwingConstants.CENTER);
		add(levelList);

		coalesce = new Timer(1_000, e -> refresh());
		coalesce.setRepeats(false);
		// Keeps the active-time based xp/hour and "X min ago" values
		// moving between xp drops.
		ticker = new Timer(30_000, e -> refresh());
		ticker.start();
		// Registered before the first refresh so no range change is missed from here on.
		timeFilter.addListener(rangeListener);
		refresh();
	}

	/** Stops the refresh timers and the time range listener. */
	public void dispose()
	{
		// Without these calls the repeating ticker keeps calling refresh() and the filter keeps a
		// reference to this panel.
		ticker.stop();
		coalesce.stop();
		timeFilter.removeListener(rangeListener);
	}

	/** Coalesces a burst of refresh requests into one repaint. */
	public void refreshLater()
	{
		// While the timer is pending, its coming refresh already covers this request. For example,
		// three calls within one second give a single refresh, one second after the first call.
		if (!coalesce.isRunning())
		{
			coalesce.start();
		}
	}

	private void selectSkill(int skill)
	{
		// Clicking the selected row again returns to all skills: with 5 selected, selectSkill(5)
		// gives -1; otherwise the clicked index becomes selected.
		selectedSkill = selectedSkill == skill ? -1 : skill;
		refresh();
	}

	/**
	 * Resolves which character's history to show: an explicitly chosen one
	 * when it still has data, otherwise the active character, otherwise any
	 * recorded character.
	 */
	static SkillHistory resolve(SkillStore store, String preferred, String active)
	{
		SkillHistory h = store.get(preferred);
		// A history without a latest sample counts as having no data, so it falls through to the
		// next candidate.
		if (h == null || h.latest() == null)
		{
			h = store.get(active);
		}
		if (h == null || h.latest() == null)
		{
			List<SkillHistory> all = store.all();
			all.removeIf(s -> s.latest() == null);
			// Takes the first history with samples in store order, or null when none have any. Any
			// non-null result therefore always has a non-null latest().
			h = all.isEmpty() ? null : all.get(0);
		}
		return h;
	}

	/**
	 * Fills the totals card for one character's history and the currently
	 * selected range.
	 */
	static void fillCard(SkillsCard card, SkillHistory h, TimeFilter timeFilter, String title)
	{
		if (h == null)
		{
			// With no history the card shows the title and range label, zero totals and empty
			// sparkline arrays, and the method returns early.
			card.update(title, "", false, 0L, 0, timeFilter.getLabel(), "", new long[0], new long[0]);
			return;
		}
		long start = h.start(timeFilter);
		// The hourly rate is measured from rateStart, which can differ from the range start, so
		// the xp/h figure may cover a shorter window than the totals.
		long rateStart = h.rateStart(timeFilter);
		long[] gained = h.gained(timeFilter);
		long total = 0;
		for (long g : gained)
		{
			total += g;
		}
		int levels = 0;
		for (SkillHistory.LevelUp lu : h.levelUps(start))
		{
			// Only skills with xp gained in the range count, each adding its full jump: a level up
			// from 40 to 42 adds 2.
			levels += gained[lu.skill] > 0 ? lu.to - lu.from : 0;
		}
		long rateGained = h.gainedTotalSince(rateStart);
		long active = h.activeMillis(rateStart, -1);
		// Needs at least a minute of active time. For example, 50,000 xp over 1,800,000 active ms
		// gives 50,000 * 3,600,000 / 1,800,000 = 100,000 xp/h; the multiplication comes first so
		// integer division keeps precision.
		String xph = active >= 60_000 && rateGained > 0 ? Ui.gp(rateGained * 3_600_000 / active) + " xp/h" : "";

		// xp growth over the range, for the card's sparkline
		List<XpSample> samples = h.range(start);
		// One extra slot holds a final point at the current time.
		long[] t = new long[samples.size() + 1];
		long[] v = new long[samples.size() + 1];
		long base = samples.isEmpty() ? 0 : samples.get(0).total();
		for (int i = 0; i < samples.size(); i++)
		{
			// Samples earlier than the range start are pinned to its left edge, and values are
			// made relative to the first sample so the sparkline starts at 0.
			t[i] = Math.max(samples.get(i).t, start);
			v[i] = samples.get(i).total() - base;
		}
		// With no samples the arrays are emptied instead of holding a lone "now" point.
		if (samples.isEmpty())
		{
			t = new long[0];
			v = new long[0];
		}
		else
		{
			t[samples.size()] = System.currentTimeMillis(); // extend to now
			// Repeating the last value keeps the line flat from the last sample up to now.
			v[samples.size()] = v[samples.size() - 1];
		}

		card.update(title, h.name == null ? "" : h.name, true, total, levels,
			timeFilter.getLabel(), xph, t, v);

		// lifetime totals straight from the latest sample
		XpSample latest = h.latest();
		int totalLevel = 0;
		if (latest != null)
		{
			for (int s = 0; s < SkillHistory.SKILLS.length; s++)
			{
				// Each skill contributes at most the real maximum level, so xp beyond it does not
				// raise the total.
				totalLevel += Math.min(Experience.MAX_REAL_LEVEL, SkillHistory.level(latest.get(s)));
			}
		}
		card.setTotals(latest == null ? 0L : latest.total(), totalLevel);
		card.setSkillGains(gained);
	}

	/**
	 * Rebuilds every view for the resolved character, range and selected skill. resolve() and
	 * updateCombo() run first, and shownKey is set before fillCard() and before any goal(i)
	 * lookup, because those read it.
	 */
	private void refresh()
	{
		long now = System.currentTimeMillis();
		String active = plugin.getSkillKey();
		SkillHistory h = resolve(store, selectedKey, active);
		updateCombo(h);
		hudToggle.setSelected(plugin.isSkillsHudEnabled());

		shownKey = h == null ? null : h.key;
		fillCard(card, h, timeFilter, "Skills");
		String label = timeFilter.getLabel();

		// No recorded character: clears the charts, stats and both lists and shows a log-in hint.
		if (h == null)
		{
			chartTitle.setText("");
			showAll.setVisible(false);
			cumulative.setData(null, null, -1, now - 3_600_000, now, GOLD,
				"Log in to start tracking xp");
			perPeriod.setData(null, null, -1, now - 3_600_000, now, GOLD, "No data yet");
			statsView.update(new ArrayList<>());
			skillList.removeAll();
			rowOrder.clear();
			levelList.removeAll();
			revalidate();
			repaint();
			return;
		}

		long start = h.start(timeFilter);
		long[] starts = h.starts(timeFilter);
		long rateStart = h.rateStart(timeFilter);
		long[] rateStarts = h.rateStarts(timeFilter);
		List<XpSample> samples = h.range(start);
		// For an unbounded or missing range the chart starts at the first sample (never before
		// start), or spans the last hour when there are none; a bounded range always spans its
		// full width, even if samples begin later.
		long chartStart = samples.isEmpty() ? now - 3_600_000 : Math.max(start, samples.get(0).t);
		if (timeFilter.getRange() != null && !timeFilter.getRange().isAll())
		{
			chartStart = start;
		}
		long[] gained = h.gained(timeFilter);
		List<SkillHistory.LevelUp> levelUps = h.levelUps(start);
		levelUps.removeIf(up -> gained[up.skill] <= 0); // only skills with xp gained in range
		XpSample last = h.latest();

		int sel = selectedSkill;
		Color color = sel < 0 ? GOLD : skillColor(SkillHistory.SKILLS[sel]);
		chartTitle.setText(sel < 0 ? "All skills" : SkillHistory.SKILLS[sel].getName());
		chartTitle.setForeground(sel < 0 ? TEXT : color);
		showAll.setVisible(sel >= 0);
		String empty = "No xp gained " + timeFilter.inLabel();
		cumulative.setData(samples, levelUps, sel, chartStart, now, color, empty);
		perPeriod.setData(samples, levelUps, sel, chartStart, now, color, empty);

		long total = 0;
		int trained = 0;
		for (long g : gained)
		{
			total += g;
			trained += g > 0 ? 1 : 0;
		}
		// With a skill selected, the figures switch to that skill's own gain, its own rate start
		// and its active time.
		long selGained = sel < 0 ? total : gained[sel];
		long rateSelStart = sel < 0 ? rateStart : rateStarts[sel];
		long selRateGained = sel < 0 ? h.gainedTotalSince(rateStart) : h.gainedSince(rateStarts[sel], sel);
		long activeMs = h.activeMillis(rateSelStart, sel);
		int levels = 0;
		for (SkillHistory.LevelUp lu : levelUps)
		{
			if (sel < 0 || lu.skill == sel)
			{
				levels += lu.to - lu.from;
			}
		}

		List<StatsView.Cell> cells = new ArrayList<>();
		cells.add(new StatsView.Cell("XP gained", "+" + Ui.gp(selGained),
			label, selGained > 0 ? UP : FAINT,
			String.format(Locale.US, "%,d xp", selGained)));
		// Same rule as the card: below one minute of active time, or with no xp since the rate
		// start, the cell shows "-".
		cells.add(new StatsView.Cell("XP / hour",
			activeMs >= 60_000 && selRateGained > 0
				? Ui.gp(selRateGained * 3_600_000 / activeMs) : "-",
			"while training", TEXT, "Xp per hour of active training time"));
		cells.add(new StatsView.Cell("Levels", "+" + levels, null,
			levels > 0 ? UP : TEXT, "Levels gained in " + label));
		cells.add(new StatsView.Cell("Active", duration(activeMs), null, TEXT,
			"Time spent gaining xp (gaps under 5 minutes)"));
		if (sel < 0)
		{
			int totalLevel = 0;
			for (int i = 0; i < SkillHistory.SKILLS.length; i++)
			{
				// last is non-null here because resolve() only returns histories whose latest() is
				// set.
				totalLevel += Math.min(Experience.MAX_REAL_LEVEL, SkillHistory.level(last.get(i))); // virtual levels past 99 don't count
			}
			cells.add(new StatsView.Cell("Skills trained", String.valueOf(trained), null, TEXT, null));
			cells.add(new StatsView.Cell("Total level", String.valueOf(totalLevel), null, GOLD, null));
		}
		else
		{
			int xp = last.get(sel);
			int lvl = SkillHistory.level(xp);
			// At the maximum virtual level there is no next level, so "-" is shown and the label
			// stays at that level.
			String toNext = lvl >= Experience.MAX_VIRT_LEVEL ? "-"
				: Ui.gp(Experience.getXpForLevel(lvl + 1) - xp);
			cells.add(new StatsView.Cell("Level", String.valueOf(lvl), Ui.gp(xp) + " xp", color,
				String.format(Locale.US, "%,d xp", xp)));
			cells.add(new StatsView.Cell("To level " + Math.min(lvl + 1, Experience.MAX_VIRT_LEVEL), toNext, null, TEXT, null));
			SkillGoals.Goal goal = goal(sel);
			if (goal != null)
			{
				int left = goal.xpLeft(xp);
				// Time to goal divides xp left by this rate: 20,000 xp left at 40,000/h gives
				// 20,000 * 3,600,000 / 40,000 = 1,800,000 ms, shown as "30m".
				long selXph = activeMs >= 60_000 && selGained > 0 ? selGained * 3_600_000 / activeMs : 0;
				cells.add(new StatsView.Cell("Goal " + goal.level, percent(goal.progress(xp)),
					left == 0 ? "reached" : Ui.gp(left) + " xp left",
					left == 0 ? UP : GOLD,
					String.format(Locale.US, "%,d / %,d xp", xp, goal.targetXp())));
				cells.add(new StatsView.Cell("Time to goal",
					left == 0 ? "-"
						: selXph > 0 ? duration(left * 3_600_000L / selXph) : "-",
					selXph > 0 ? "at " + Ui.gp(selXph) + "/h" : "no xp/h yet", TEXT, null));
			}
		}
		statsView.update(cells);

		// skill rows, most trained skill first
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < gained.length; i++)
		{
			order.add(i);
		}
		// Sorts by xp gained, highest first; List.sort is stable, so tied skills keep their index
		// order and the order does not swap between refreshes.
		order.sort((a, b) -> Long.compare(gained[b], gained[a]));
		// The top gainer's xp scales every row's fill bar.
		long maxGain = gained.length == 0 ? 0 : gained[order.get(0)];
		for (int i = 0; i < rows.length; i++)
		{
			int xp = last.get(i);
			// levels gained are counted from this skill's own range start
			int from = gained[i] > 0 ? SkillHistory.level(h.at(starts[i]).get(i)) : SkillHistory.level(xp);
			// the rate uses this skill's own rate start and active time;
			// a skill with no xp gained since then reports 0
			long skillRateStart = rateStarts[i];
			long skillRateGained = h.gainedSince(skillRateStart, i);
			// Active time is only looked up when the skill gained xp; a 0 rate hides the row's
			// "/h" text.
			long skillActive = skillRateGained > 0 ? h.activeMillis(skillRateStart, i) : 0;
			long xph = skillActive >= 60_000 ? skillRateGained * 3_600_000 / skillActive : 0;
			// levelsGained is the current level minus the level at the skill's start sample: level
			// 60 at start and 62 now gives +2.
			rows[i].update(xp, SkillHistory.level(xp) - from, gained[i], xph, maxGain,
				i == sel, goal(i));
		}
		// Rows are only re-added when the order differs, to avoid removing and re-adding every
		// component on each refresh.
		if (!order.equals(rowOrder))
		{
			rowOrder.clear();
			rowOrder.addAll(order);
			skillList.removeAll();
			for (int i : order)
			{
				skillList.add(rows[i]);
			}
			skillList.revalidate();
		}

		// level ups, most recent first
		levelList.removeAll();
		if (levelUps.isEmpty())
		{
			levelEmpty.setText("No level ups " + timeFilter.inLabel());
			levelList.add(levelEmpty);
		}
		// Walks from the end of the list toward the front and stops after LEVEL_UP_LIMIT entries:
		// with 20 entries it shows indices 19 down to 5.
		for (int i = levelUps.size() - 1; i >= Math.max(0, levelUps.size() - LEVEL_UP_LIMIT); i--)
		{
			levelList.add(new LevelUpRow(levelUps.get(i)));
		}
		levelList.revalidate();
		revalidate();
		repaint();
	}

	/**
	 * Looks up the goal by the shown character's key and the skill's display name; returns null
	 * when no goal is set.
	 */
	private SkillGoals.Goal goal(int skill)
	{
		return plugin.getSkillGoals().get(shownKey, SkillHistory.SKILLS[skill].getName());
	}

	// --- goals ---

	private static String percent(double ratio)
	{
		double p = ratio * 100;
		// Ratios of 1 or more show as a flat "100%"; others keep one decimal, so 0.4567 gives
		// "45.7%".
		return (p >= 100 ? "100" : String.format(Locale.US, "%.1f", p)) + "%";
	}

	/**
	 * Builds the goal popup for one skill from its latest xp (0 without a sample). Set and Clear
	 * write through the plugin's goal store, close the menu and refresh.
	 */
	private void showGoalEditor(int skill, JComponent anchor, int x, int y)
	{
		// Without a shown character there is no key to store a goal under.
		if (shownKey == null)
		{
			return;
		}
		Skill s = SkillHistory.SKILLS[skill];
		SkillHistory h = store.get(shownKey);
		XpSample last = h == null ? null : h.latest();
		int xp = last == null ? 0 : last.get(skill);
		int level = SkillHistory.level(xp);

		SkillGoals.Goal current = goal(skill);
		int max = Experience.MAX_VIRT_LEVEL;
		// Starts from the existing goal, else the next milestone below the real maximum (level 73
		// gives 80), else the next level.
		int initial = current != null ? current.level : level < Experience.MAX_REAL_LEVEL ? nextMilestone(level) : level + 1;

		JPopupMenu menu = new JPopupMenu();
		JPanel panel = new JPanel(new DynamicGridLayout(0, 1, 0, 6));
		panel.setBackground(CARD);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JLabel title = new JLabel(s.getName() + " goal");
		title.setFont(FontManager.getRunescapeBoldFont());
		title.setForeground(skillColor(s));
		panel.add(title);

		JLabel now = new JLabel(String.format(
			Locale.US, "Now level %d  (%,d xp)", level, xp));
		now.setFont(FontManager.getRunescapeSmallFont());
		now.setForeground(MUTED);
		panel.add(now);

		SpinnerNumberModel model = new SpinnerNumberModel(
			Math.max(2, Math.min(max, initial)), 2, max, 1);
		JSpinner spinner = new JSpinner(model);
		spinner.setFont(FontManager.getRunescapeFont());

		JLabel preview = new JLabel();
		preview.setFont(FontManager.getRunescapeSmallFont());
		preview.setForeground(TEXT);
		Runnable updatePreview = () -> {
			int target = Experience.getXpForLevel((int) model.getValue());
			int left = Math.max(0, target - xp);
			preview.setText(left == 0 ? "Already reached"
				: String.format(Locale.US, "%,d xp needed", left));
		};
		spinner.addChangeListener(e -> updatePreview.run());
		updatePreview.run();

		JPanel levelRow = new JPanel(new BorderLayout(6, 0));
		levelRow.setOpaque(false);
		JLabel lvLabel = new JLabel("Target level");
		lvLabel.setFont(FontManager.getRunescapeSmallFont());
		lvLabel.setForeground(TEXT);
		levelRow.add(lvLabel, BorderLayout.WEST);
		levelRow.add(spinner, BorderLayout.CENTER);
		panel.add(levelRow);

		JPanel quick = new JPanel(new GridLayout(1, 4, 3, 0));
		quick.setOpaque(false);
		// {n, 0} means current level plus n and {0, v} means level v; both are clamped to the
		// spinner's range, so "+5" at level 30 gives 35.
		for (int[] pick : new int[][]{{1, 0}, {5, 0}, {0, 70}, {0, 99}})
		{
			String label = pick[0] > 0 ? "+" + pick[0] : String.valueOf(pick[1]);
			quick.add(button(label, () -> model.setValue(Math.max(2, Math.min(max,
				pick[0] > 0 ? level + pick[0] : pick[1])))));
		}
		panel.add(quick);
		panel.add(preview);

		JPanel actions = new JPanel(new GridLayout(1, 2, 6, 0));
		actions.setOpaque(false);
		JButton set = button("Set goal", () -> {
			plugin.getSkillGoals().set(shownKey, s.getName(), (int) model.getValue(), xp);
			menu.setVisible(false);
			refresh();
		});
		set.setForeground(ACCENT);
		actions.add(set);
		JButton clear = button("Clear", () -> {
			plugin.getSkillGoals().clear(shownKey, s.getName());
			menu.setVisible(false);
			refresh();
		});
		clear.setEnabled(current != null);
		actions.add(clear);
		panel.add(actions);

		// Fixed 190-pixel width; the show call below keeps x between 0 and the anchor width minus
		// 190.
		panel.setPreferredSize(new Dimension(190, panel.getPreferredSize().height));
		menu.add(panel);
		menu.show(anchor, Math.max(0, Math.min(x, anchor.getWidth() - 190)), y);
	}

	/** A sensible default goal past the current level. */
	private static int nextMilestone(int level)
	{
		// Returns the first milestone above the level: 85 gives 90, and 99 or more falls through
		// to level + 1.
		for (int m : new int[]{10, 20, 30, 40, 50, 60, 70, 80, 85, 90, 99})
		{
			if (m > level)
			{
				return m;
			}
		}
		return level + 1;
	}

	/**
	 * Rebuilds the combo items only when the list of characters differs (Choice equality covers
	 * key and name), then selects the shown character with listener events muted; the combo is
	 * visible only with two or more characters.
	 */
	private void updateCombo(SkillHistory shown)
	{
		List<SkillHistory> all = store.all();
		List<Choice> choices = new ArrayList<>();
		for (SkillHistory h : all)
		{
			choices.add(new Choice(h.key, h.name == null ? h.key : h.name));
		}

		List<Choice> current = new ArrayList<>();
		for (int i = 0; i < characterBox.getItemCount(); i++)
		{
			current.add(characterBox.getItemAt(i));
		}

		updatingCombo = true;
		if (!choices.equals(current))
		{
			characterBox.removeAllItems();
			choices.forEach(characterBox::addItem);
		}
		for (Choice c : choices)
		{
			// When shown is null, no item is selected by this loop.
			if (shown != null && c.key.equals(shown.key))
			{
				characterBox.setSelectedItem(c);
			}
		}
		updatingCombo = false;

		boolean visible = choices.size() > 1;
		if (characterBox.isVisible() != visible)
		{
			characterBox.setVisible(visible);
			revalidate();
		}
	}

	private BufferedImage icon(Skill skill)
	{
		return icons.computeIfAbsent(skill, s -> {
			BufferedImage img = plugin.getSkillIconManager().getSkillImage(s, true);
			return img == null ? null : ImageUtil.resizeImage(img, 16, 16);
		});
	}

	/**
	 * Under a minute gives "-"; 5,400,000 ms gives 1 h and 30 m ("1h 30m"), and 2,700,000 ms gives
	 * "45m".
	 */
	private static String duration(long ms)
	{
		if (ms < 60_000)
		{
			return "-";
		}
		long h = ms / 3_600_000;
		long m = ms % 3_600_000 / 60_000;
		return h > 0 ? h + "h " + m + "m" : m + "m";
	}

	static Color skillColor(Skill skill)
	{
		// Switches on the enum constant's name, so any skill not listed falls through to GOLD.
		switch (skill.name())
		{
			case "ATTACK": return new Color(220, 80, 60);
			case "DEFENCE": return new Color(120, 150, 230);
			case "STRENGTH": return new Color(60, 190, 120);
			case "HITPOINTS": return new Color(230, 90, 90);
			case "RANGED": return new Color(150, 200, 60);
			case "PRAYER": return new Color(235, 225, 170);
			case "MAGIC": return new Color(110, 140, 255);
			case "COOKING": return new Color(180, 100, 210);
			case "WOODCUTTING": return new Color(110, 180, 80);
			case "FLETCHING": return new Color(40, 190, 170);
			case "FISHING": return new Color(130, 170, 220);
			case "FIREMAKING": return new Color(250, 150, 40);
			case "CRAFTING": return new Color(200, 150, 100);
			case "SMITHING": return new Color(170, 170, 140);
			case "MINING": return new Color(120, 180, 210);
			case "HERBLORE": return new Color(60, 200, 70);
			case "AGILITY": return new Color(110, 115, 220);
			case "THIEVING": return new Color(190, 110, 170);
			case "SLAYER": return new Color(200, 70, 70);
			case "FARMING": return new Color(130, 200, 90);
			case "RUNECRAFT": return new Color(230, 200, 70);
			case "HUNTER": return new Color(170, 160, 110);
			case "CONSTRUCTION": return new Color(200, 180, 140);
			case "SAILING": return new Color(70, 170, 230);
			default:
				return GOLD;
		}
	}

	/**
	 * Small shared button style whose click runs the given action.
	 */
	private static JButton button(String text, Runnable action)
	{
		JButton b = new JButton(text);
		b.setFont(FontManager.getRunescapeSmallFont());
		b.setFocusPainted(false);
		b.setMargin(new Insets(2, 2, 2, 2));
		b.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		b.addActionListener(e -> action.run());
		return b;
	}

	/** Size of the cog hit area in a row's top-right corner, in row coordinates. */
	private static final int GEAR_HIT = 20;

	/** HUD option config keys and their menu labels. */
	private static final String[][] HUD_OPTIONS = {
		{"skillsHudLevel", "Level"},
		{"skillsHudPercent", "Progress %"},
		{"skillsHudXpLeft", "Xp to level"},
		{"skillsHudTimeToLevel", "Time to level"},
		{"skillsHudXpHour", "Xp per hour"},
		{"skillsHudProgressBar", "Progress bar"},
	};

	/**
	 * The menu is rebuilt on each open from the plugin's current option values, so the check marks
	 * match the config; each item writes its key straight back and the menu opens below the
	 * anchor.
	 */
	private void showHudOptions(JComponent anchor)
	{
		JPopupMenu menu = new JPopupMenu();
		for (String[] option : HUD_OPTIONS)
		{
			JCheckBoxMenuItem item =
				new JCheckBoxMenuItem(option[1], plugin.isHudOption(option[0]));
			item.addActionListener(e -> plugin.setHudOption(option[0], item.isSelected()));
			menu.add(item);
		}
		menu.show(anchor, 0, anchor.getHeight());
	}

	/**
	 * Combo item: toString supplies the display name. hashCode uses only the key, which stays
	 * consistent with equals because equal choices always share a key.
	 */
	private static final class Choice
	{
		final String key;
		final String name;

		Choice(String key, String name)
		{
			this.key = key;
			this.name = name;
		}

		@Override
		public boolean equals(Object o)
		{
			return o instanceof Choice && ((Choice) o).key.equals(key)
				&& Objects.equals(((Choice) o).name, name);
		}

		@Override
		public int hashCode()
		{
			return key.hashCode();
		}

		@Override
		public String toString()
		{
			return name;
		}
	}

	/** One skill: level, xp gained in range, period rate and a fill bar. */
	private final class SkillRow extends JComponent
	{
		/**
		 * Index into SkillHistory.SKILLS; the fields below are copies of the last update() values,
		 * apart from the two hover flags set by the mouse listener.
		 */
		private final int skill;
		private int xp;
		private int levelsGained;
		private long gained;
		private long xph;
		private long maxGain;
		private boolean selected;
		private SkillGoals.Goal goal;
		private boolean hover;
		private boolean gearHover;

		SkillRow(int skill)
		{
			this.skill = skill;
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			// One adapter serves as both mouse listener and motion listener, so hover, gear
			// tracking and clicks share its state.
			MouseAdapter mouse = new MouseAdapter()
			{
				@Override
				public void mouseEntered(MouseEvent e)
				{
					hover = true;
					repaint();
				}

				@Override
				public void mouseExited(MouseEvent e)
				{
					hover = false;
					gearHover = false;
					repaint();
				}

				@Override
				public void mouseMoved(MouseEvent e)
				{
					// The tooltip and repaint only change when the pointer crosses the gear
					// boundary, not on every move.
					boolean g = onGear(e.getX(), e.getY());
					if (g != gearHover)
					{
						gearHover = g;
						setToolTipText(g ? "Set a level goal" : tooltip());
						repaint();
					}
				}

				@Override
				public void mousePressed(MouseEvent e)
				{
					// A right click or a click on the cog opens the goal editor; any other press
					// toggles this skill in the chart.
					if (SwingUtilities.isRightMouseButton(e) || onGear(e.getX(), e.getY()))
					{
						showGoalEditor(skill, SkillRow.this, e.getX(), e.getY());
					}
					else
					{
						selectSkill(skill);
					}
				}
			};
			addMouseListener(mouse);
			addMouseMotionListener(mouse);
		}

		private boolean onGear(int x, int y)
		{
			// Top-right square: on a 200-pixel-wide row, x >= 180 and y <= 20 counts as the cog.
			return x >= getWidth() - GEAR_HIT && y <= GEAR_HIT;
		}

		private String tooltip()
		{
			String t = String.format(Locale.US,
				"<html><b>%s</b><br>%,d xp<br>+%,d xp gained",
				SkillHistory.SKILLS[skill].getName(), xp, gained);
			if (goal != null)
			{
				t += String.format(Locale.US, "<br>Goal %d: %,d xp left",
					goal.level, goal.xpLeft(xp));
			}
			return t + "<br><i>Right-click or the cog to set a goal</i></html>";
		}

		void update(int xp, int levelsGained, long gained, long xph, long maxGain, boolean selected,
			SkillGoals.Goal goal)
		{
			// Preferred height depends only on whether a goal is set, so a layout pass is only
			// requested when that changes.
			boolean resize = (goal == null) != (this.goal == null); // goal row appears or vanishes
			this.goal = goal;
			this.xp = xp;
			this.levelsGained = levelsGained;
			this.gained = gained;
			this.xph = xph;
			this.maxGain = maxGain;
			this.selected = selected;
			setToolTipText(tooltip());
			if (resize)
			{
				revalidate();
			}
			repaint();
		}

		@Override
		public Dimension getPreferredSize()
		{
			if (goal == null)
			{
				return new Dimension(10, 34);
			}
			// With an ascent of 11 the height is 4 + 33 + 16 + 14 = 67, against a fixed 34 without
			// a goal.
			int asc = getFontMetrics(FontManager.getRunescapeSmallFont()).getAscent();
			return new Dimension(10, 4 + 3 * asc + 16 + 14); // top pad + 3 text rows + goal block
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			// Painted in layers: background, selection stripe, fill bar, icon, name and level,
			// cog, gain and rate column, level bar, then the goal block.
			Graphics2D g = Ui.prepare(graphics);
			int w = getWidth();
			int h = getHeight();
			Skill s = SkillHistory.SKILLS[skill];
			Color color = skillColor(s);
			boolean trained = gained > 0;

			g.setColor(selected ? CARD_SELECTED : hover ? CARD_HOVER : CARD);
			g.fillRoundRect(0, 0, w, h, 6, 6);
			if (selected)
			{
				g.setColor(color);
				g.fillRoundRect(0, 0, 3, h, 3, 3);
			}
			// fill bar scaled to the top gainer
			if (trained && maxGain > 0)
			{
				g.setColor(Ui.alpha(color, 26));
				// The width is proportional to the top gainer: 25,000 of 100,000 on a 200-pixel
				// row fills 50 pixels.
				g.fillRoundRect(0, 0, (int) ((double) w * gained / maxGain), h, 6, 6);
			}

			BufferedImage img = icon(s);
			if (img != null)
			{
				g.drawImage(img, 6, (h - 16) / 2 - 2, null);
			}

			int level = SkillHistory.level(xp);
			g.setFont(FontManager.getRunescapeSmallFont());
			FontMetrics fm = g.getFontMetrics();
			int x = 28;
			int baseTop = 4 + fm.getAscent();
			int baseBottom = baseTop + fm.getAscent() + 2;

			g.setColor(trained ? TEXT : MUTED);
			g.drawString(s.getName(), x, baseTop);
			String lv = "Lv " + level;
			g.setColor(MUTED);
			g.drawString(lv, x, baseBottom);
			if (levelsGained > 0)
			{
				g.setColor(UP);
				g.drawString(" +" + levelsGained, x + fm.stringWidth(lv), baseBottom);
			}

			// goal affordance: gold cog when set, highlighted on hover
			paintGear(g, w - 11, 10, gearHover ? ACCENT
				: goal != null ? GOLD : hover ? MUTED : FAINT);

			// right column: gained and period rate
			int right = w - GEAR_HIT - 2;
			g.setColor(trained ? UP : FAINT);
			Ui.drawRight(g, trained ? "+" + Ui.gp(gained) + " xp" : "-", right, baseTop);
			if (xph > 0)
			{
				g.setColor(MUTED);
				Ui.drawRight(g, Ui.gp(xph) + "/h", right, baseBottom);
			}

			// level progress bar
			int levelBarY = goal == null ? h - 4 : baseBottom + 6;
			if (level < Experience.MAX_VIRT_LEVEL)
			{
				int lo = Experience.getXpForLevel(level);
				int hi = Experience.getXpForLevel(level + 1);
				// Fraction through the current level: lo 1,000, hi 1,200 and xp 1,100 give 0.5; it
				// is clamped to 0..1 before drawing.
				double p = hi > lo ? (double) (xp - lo) / (hi - lo) : 0;
				int bw = w - x - 7;
				g.setColor(Ui.alpha(Color.WHITE, 18));
				g.fillRect(x, levelBarY, bw, 2);
				g.setColor(Ui.alpha(color, trained ? 220 : 110));
				g.fillRect(x, levelBarY, (int) (bw * Math.max(0, Math.min(1, p))), 2);
			}

			// goal block: target, gold progress and time-to-goal
			if (goal != null)
			{
				int left = goal.xpLeft(xp);
				boolean reached = left == 0;
				int baseGoal = levelBarY + 2 + 6 + fm.getAscent();
				String head = "Goal " + goal.level + "  ";
				g.setColor(MUTED);
				g.drawString(head, x, baseGoal);
				g.setColor(reached ? UP : GOLD);
				g.drawString(percent(goal.progress(xp)), x + fm.stringWidth(head), baseGoal);
				String info = reached ? "reached!"
					: Ui.gp(left) + " xp left"
					+ (xph > 0 ? "  ~" + duration(left * 3_600_000L / xph) : "");
				g.setColor(reached ? UP : TEXT);
				Ui.drawRight(g, info, w - 7, baseGoal);

				int bw = w - x - 7;
				int by = baseGoal + 5;
				g.setColor(Ui.alpha(Color.WHITE, 18));
				g.fillRoundRect(x, by, bw, 4, 4, 4);
				g.setColor(reached ? UP : GOLD);
				// At least 4 pixels wide so a goal at 0% still shows a mark.
				g.fillRoundRect(x, by, Math.max(4, (int) (bw * goal.progress(xp))), 4, 4, 4);
			}
			g.dispose();
		}

		private void paintGear(Graphics2D g, int cx, int cy, Color c)
		{
			// Works on a copy so the translate and rotations do not leak into the caller's
			// graphics.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.translate(cx, cy);
			g2.setColor(c);
			// Eight teeth, one every 45 degrees, drawn by rotating the copy after each square.
			for (int i = 0; i < 8; i++)
			{
				g2.fillRect(-1, -6, 3, 3);
				g2.rotate(Math.PI / 4);
			}
			g2.fillOval(-4, -4, 9, 9);
			// The centre hole uses the same state colour as the row background.
			g2.setColor(selected ? CARD_SELECTED : hover ? CARD_HOVER : CARD);
			g2.fillOval(-1, -1, 3, 3);
			g2.dispose();
		}
	}

	/** One level up: skill icon, name, and old > new level when several. */
	private final class LevelUpRow extends JComponent
	{
		private final SkillHistory.LevelUp levelUp;

		LevelUpRow(SkillHistory.LevelUp levelUp)
		{
			this.levelUp = levelUp;
			// The tooltip always carries the exact time, even while the row shows a relative time.
			setToolTipText(Instant.ofEpochMilli(levelUp.t)
				.atZone(ZoneId.systemDefault()).format(WHEN));
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(10, 22);
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			int w = getWidth();
			int h = getHeight();
			Skill s = SkillHistory.SKILLS[levelUp.skill];

			g.setColor(CARD);
			g.fillRoundRect(0, 0, w, h, 6, 6);

			BufferedImage img = icon(s);
			if (img != null)
			{
				g.drawImage(img, 5, (h - 16) / 2, null);
			}

			g.setFont(FontManager.getRunescapeSmallFont());
			FontMetrics fm = g.getFontMetrics();
			// Baseline that centres the small font vertically within the row.
			int base = (h + fm.getAscent()) / 2 - 1;
			g.setColor(TEXT);
			String name = s.getName() + " ";
			g.drawString(name, 26, base);
			g.setColor(skillColor(s));
			// A multi-level jump shows both ends ("40 > 42"); a single level shows only the new
			// one ("41").
			String lv = levelUp.to - levelUp.from > 1
				? levelUp.from + " > " + levelUp.to
				: String.valueOf(levelUp.to);
			g.drawString(lv, 26 + fm.stringWidth(name), base);

			g.setColor(MUTED);
			String when = Ui.ago(levelUp.t);
			// Level ups under a day old show Ui.ago's text; older ones show the formatted date
			// instead.
			if (System.currentTimeMillis() - levelUp.t >= 86_400_000L)
			{
				when = Instant.ofEpochMilli(levelUp.t)
					.atZone(ZoneId.systemDefault()).format(WHEN);
			}
			Ui.drawRight(g, when, w - 7, base);
			g.dispose();
		}
	}
}
