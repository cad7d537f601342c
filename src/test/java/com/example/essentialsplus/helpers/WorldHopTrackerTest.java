package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusPlugin;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.runelite.api.Client;
import net.runelite.api.MenuEntry;
import net.runelite.client.StandInHost;
import net.runelite.client.chat.ChatMessageManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WorldHopTrackerTest
{
	/**
	 * Group 1 is the hourly count and group 2 the daily count. `matches` needs the whole console
	 * line to fit this pattern.
	 */
	private static final Pattern REPORT = Pattern.compile("Hop Tracker (\\d+)/h \\| (\\d+)/day");

	private StandInHost host;

	@Before
	public void start()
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

	private String lastConsole()
	{
		List<String> printed = host.get(ChatMessageManager.class).getPrinted();
		// Gives "" when nothing was printed, so a later pattern match fails instead of throwing.
		return printed.isEmpty() ? "" : printed.get(printed.size() - 1);
	}

	private int hourlyHops()
	{
		// Each call adds one hop before reading the report, so consecutive calls return counts
		// that differ by one.
		run("state HOPPING", "state LOGGED_IN");
		Matcher m = REPORT.matcher(lastConsole());
		// On failure the assertion message is the console line that didn't match.
		assertTrue(lastConsole(), m.matches());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void hopsAreCountedAcrossRestarts()
	{
		run("login Alice 3001 301");
		int first = hourlyHops();
		assertEquals(first + 1, hourlyHops());
		host.stop();
		host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
		run("login Alice 3001 301");
		// A new host on the same account continues at first + 2, so the hop count outlives a host
		// restart.
		assertEquals(first + 2, hourlyHops());
	}

	@Test
	public void hopToFriendGoesThroughTheSwitcher()
	{
		run("login Alice 3002 301", "friend Bob 302", "friend Eve 305", "menu \"Remove friend\" Eve 28114944");
		Client client = host.get(Client.class);
		// The friend on world 305 gets no added entry, while the friend on world 302 gets "Hop-to"
		// as the first entry.
		assertTrue(client.getMenuEntries().isEmpty());

		run("menu \"Remove friend\" Bob 28114944");
		MenuEntry entry = client.getMenuEntries().get(0);
		assertEquals("Hop-to", entry.getOption());
		run("menu-click Hop-to", "tick");
		// Clicking doesn't move the client at once: the world is still 301 after one tick and 302
		// after the next.
		assertEquals(301, client.getWorld());
		run("tick");
		assertEquals(302, client.getWorld());
	}

	@Test
	public void hotkeysHopToAnEligibleWorldOfTheSameKind()
	{
		Client client = host.get(Client.class);
		run("config worldHopNextKey F2", "config worldHopRandomKey F3", "login Alice 3003 301", "key F2", "tick 2");
		assertEquals(302, client.getWorld());
		run("key F3", "tick 2");
		// From 302 the random key may land on 301 or 306, the two other worlds this setup accepts.
		assertTrue(client.getWorld() == 301 || client.getWorld() == 306);

		run("logout", "login Alice 3003 308", "key F2", "tick 2");
		assertEquals(308, client.getWorld());
		// With no eligible world from 308 the client stays put and the tracker prints this line.
		assertEquals("Hop Tracker: Couldn't find an eligible world.", lastConsole());
	}

	@Test
	public void skillTotalWorldsNeedTheTotalLevel()
	{
		Client client = host.get(Client.class);
		run("config worldHopNextKey F2", "login Alice 3004 303", "key F2", "tick 2");
		// At low skill levels the next-world key from 303 skips 304 and 305 and lands on 306.
		assertEquals(306, client.getWorld());
		for (net.runelite.api.Skill skill : net.runelite.api.Skill.values())
		{
			client.setRealSkillLevel(skill, 99);
		}
		run("logout", "login Alice 3004 303", "key F2", "tick 2");
		// With every real skill set to 99 and a fresh login, 304 becomes the next eligible world.
		assertEquals(304, client.getWorld());
		assertFalse(lastConsole().contains("Couldn't"));
	}
}
