package com.example.essentialsplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.skills.SkillHistory;
import com.example.essentialsplus.skills.SkillStore;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import net.runelite.api.Skill;
import net.runelite.client.RuneLite;
import net.runelite.client.StandInHost;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.After;
import org.junit.Test;

public class SkillsJobsTest
{
	/**
	 * Each character's samples live here in a file named after its key plus ".txt".
	 */
	private static final Path DIR = RuneLite.RUNELITE_DIR.toPath().resolve("plugin-data/essentialsplus/skills");
	private static final int WC = Skill.WOODCUTTING.ordinal();

	private StandInHost host;

	/** Gives a character a history file holding the lines, or none without lines. */
	private static void history(String key, String... lines) throws Exception
	{
		Files.createDirectories(DIR);
		// Deleting first keeps lines from an earlier run out of this test's history.
		Files.deleteIfExists(DIR.resolve(key + ".txt"));
		if (lines.length > 0)
		{
			Files.write(DIR.resolve(key + ".txt"), List.of(lines));
		}
	}

	private void start()
	{
		host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
	}

	@After
	public void stop()
	{
		host.stop();
	}

	private void run(String... lines)
	{
		for (String line : lines)
		{
			host.run(line);
		}
	}

	private EssentialsPlusPlugin plugin()
	{
		return host.getPlugin(EssentialsPlusPlugin.class);
	}

	private void restart()
	{
		host.stop();
		start();
	}

	/** A sample line: every skill at 0 but Hitpoints (10) and Woodcutting. */
	private static String sample(long t, int wc)
	{
		StringBuilder line = new StringBuilder(Long.toString(t));
		for (Skill s : Skill.values())
		{
			// Each line is a time followed by one xp value per skill in `Skill` order. Hitpoints
			// gets 1154 xp, which is level 10.
			line.append(' ').append(s == Skill.HITPOINTS ? 1154 : s == Skill.WOODCUTTING ? wc : 0);
		}
		return line.toString();
	}

	/**
	 * Walks the component tree depth first and collects every component of the type, nested ones
	 * included, in tree order.
	 */
	private static <T> List<T> find(Container c, Class<T> type, List<T> found)
	{
		for (Component child : c.getComponents())
		{
			if (type.isInstance(child))
			{
				found.add(type.cast(child));
			}
			if (child instanceof Container)
			{
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/** The Skills panel once its pending refresh has run. */
	private SkillsPanel panel() throws Exception
	{
		// The sleep gives the panel's queued refresh time to start. The empty `invokeAndWait` then
		// waits until the Swing queue has run everything queued before it.
		Thread.sleep(1200);
		SwingUtilities.invokeAndWait(() -> { });
		return (SkillsPanel) host.get(ClientToolbar.class).getButtons().stream()
			.filter(b -> b.getTooltip().equals("Skills")).findFirst().get().getPanel();
	}

	/** The tooltips of the skill rows, top first. */
	private static List<String> rows(SkillsPanel panel)
	{
		List<String> rows = new ArrayList<>();
		for (JComponent c : find(panel, JComponent.class, new ArrayList<>()))
		{
			// Skill rows are the components whose tooltip begins with a bold skill name, which
			// separates them from other tooltips.
			if (c.getToolTipText() != null && c.getToolTipText().startsWith("<html><b>"))
			{
				rows.add(c.getToolTipText());
			}
		}
		return rows;
	}

	private static String xpGainedCell(SkillsPanel panel)
	{
		// The xp-gained cell is the first child of the first stats view.
		return ((JComponent) find(panel, StatsView.class, new ArrayList<>()).get(0).getComponent(0)).getToolTipText();
	}

	@Test
	public void xpIsRecordedWhileLoggedInAndReadBackOnStart() throws Exception
	{
		history("1201");
		start();
		// A login's skills arrive one at a time: only its whole xp is stored, then each gain.
		run("stat WOODCUTTING 100", "stat MINING 450", "login Rec 1201 301", "stat WOODCUTTING 200", "stat WOODCUTTING 500");
		restart();
		run("stat WOODCUTTING 500", "stat MINING 450", "login Rec 1201 301");
		SkillHistory h = plugin().getSkillStore().get("1201");
		assertEquals("Rec", h.name);
		// One sample for the login's whole xp, then one for each of the two gains. The second
		// login, with unchanged xp, adds none.
		assertEquals(3, h.range(0).size());
		assertEquals(500, h.latest().get(WC));
		// Woodcutting goes 100 → 200 → 500 xp, which is level 2 → 3 → 5, so two level-ups.
		assertEquals(2, h.levelUps(0).size());
	}

	@Test
	public void panelShowsTheRangeAndFollowsTheActiveCharacter() throws Exception
	{
		long now = System.currentTimeMillis();
		history("1301", "name Alice", sample(now - 3 * 3_600_000L, 0), sample(now - 2 * 3_600_000L, 1000));
		history("1302", "name Bob", sample(now - 1000, 0));
		start();
		run("config skillsTimeRange HOUR", "login Alice 1301 301", "stat WOODCUTTING 1500", "stat MINING 200");
		SkillsPanel panel = panel();
		// In the last hour the base is the two-hour-old sample (1000 Woodcutting), so 500
		// Woodcutting plus 200 Mining gives 700.
		assertEquals("700 xp", xpGainedCell(panel));
		// Woodcutting, which gained 500 against Mining's 200, heads the rows.
		assertTrue(rows(panel).get(0).startsWith("<html><b>Woodcutting</b>"));

		run("config skillsTimeRange ALL");
		// Over all time the base is the first sample (0 Woodcutting): 1500 + 200 = 1700.
		assertEquals("1,700 xp", xpGainedCell(panel()));

		run("logout", "login Bob 1302 301");
		// After the switch to the second account, the character box selects that character.
		assertEquals("Bob", find(panel(), JComboBox.class, new ArrayList<>()).get(0).getSelectedItem().toString());
		run("stat FISHING 500", "stat FISHING 900");
		panel = panel();
		assertTrue(rows(panel).get(0).startsWith("<html><b>Fishing</b>"));
		JComboBox<?> box = find(panel, JComboBox.class, new ArrayList<>()).get(0);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++)
		{
			names.add(box.getItemAt(i).toString());
		}
		assertTrue(box.isVisible() && names.contains("Alice") && names.contains("Bob"));

		// a character whose first sample is still being recorded is not shown
		SkillStore recording = new SkillStore()
		{
			@Override
			public List<SkillHistory> all()
			{
				return new ArrayList<>(List.of(new SkillHistory("1303", null)));
			}
		};
		// A history whose name is still null is skipped, so with nothing else stored there is
		// nothing to show.
		assertNull(SkillsPanel.resolve(recording, null, null));
	}

	@Test
	public void goalShowsItsProgressAndClears() throws Exception
	{
		history("1401");
		start();
		run("login Gina 1401 301", "stat WOODCUTTING 2600");
		plugin().getSkillGoals().set("1401", "Woodcutting", 20, 2600);
		run("stat WOODCUTTING 3535");
		// Level 20 needs 4470 xp, so 4470 - 3535 = 935 are left. Progress is (3535 - 2600) / (4470
		// - 2600) = 0.5.
		assertTrue(rows(panel()).get(0).contains("Goal 20: 935 xp left"));
		assertEquals(0.5, plugin().getSkillGoals().get("1401", "Woodcutting").progress(3535), 0.001);

		plugin().getSkillGoals().clear("1401", "Woodcutting");
		run("stat WOODCUTTING 3600");
		// Once cleared, the row no longer mentions a goal.
		assertFalse(rows(panel()).get(0).contains("Goal"));
	}

	@Test
	public void resetHourlyRestartsTheRatesAndIsKept() throws Exception
	{
		history("1501");
		start();
		run("config skillsTimeRange TODAY", "stat WOODCUTTING 1000", "login Hal 1501 301", "stat WOODCUTTING 2000");
		TimeFilter filter = plugin().getTimeFilter();
		SkillHistory h = plugin().getSkillStore().get("1501");
		// The 1000 xp from before login is the base, so 2000 - 1000 = 1000 counts toward the rate.
		assertEquals(1000, h.gainedTotalSince(h.rateStart(filter)));

		plugin().resetSkillsHourly("1501");
		// The short sleep places the next sample strictly after the reset time.
		Thread.sleep(5);
		run("stat WOODCUTTING 2300");
		// The rate now counts only 2300 - 2000 = 300, while the range gain still counts from the
		// day's base: 1300.
		assertEquals(300, h.gainedTotalSince(h.rateStart(filter)));
		assertEquals(1300, h.gained(filter)[WC]);

		restart();
		h = plugin().getSkillStore().get("1501");
		// The reset time is reloaded after a restart, so the rate still counts from it.
		assertEquals(300, h.gainedTotalSince(h.rateStart(plugin().getTimeFilter())));
	}

	@Test
	public void hudShowsTheTickedOptionsWhileOn() throws Exception
	{
		history("1601");
		start();
		run("config skillsHud false", "login Ivy 1601 301", "stat WOODCUTTING 100", "stat WOODCUTTING 200");
		SkillsHudOverlay hud = (SkillsHudOverlay) host.get(OverlayManager.class).getOverlays().stream()
			.filter(o -> o instanceof SkillsHudOverlay).findFirst().get();
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB);
		// With the HUD off in config, `render` returns no size and draws nothing.
		assertNull(hud.render(image.createGraphics()));

		JCheckBox hudBox = find(panel(), JCheckBox.class, new ArrayList<>()).get(0);
		run("config skillsHud true");
		panel();
		// The first check box on the panel follows the config value once the panel has refreshed.
		assertTrue(hudBox.isSelected());
		plugin().setHudOption("skillsHudProgressBar", true);
		int withBar = hud.render(image.createGraphics()).height;
		plugin().setHudOption("skillsHudProgressBar", false);
		restart();
		run("stat WOODCUTTING 200", "login Ivy 1601 301");
		hud = (SkillsHudOverlay) host.get(OverlayManager.class).getOverlays().stream()
			.filter(o -> o instanceof SkillsHudOverlay).findFirst().get();
		assertNotNull(hud.render(image.createGraphics()));
		// The progress bar option is saved across the restart. Turning it off makes the HUD 6
		// pixels shorter.
		assertEquals(withBar - 6, hud.render(image.createGraphics()).height);
		plugin().setSkillsHudEnabled(false);
	}
}
