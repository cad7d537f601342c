/*
 * Records the local player's xp from client events and keeps each character's history both in
 * memory and in an append-only text file named after its key, which load reads back. A LOGGED_IN
 * state sets loggingIn, which makes onStatChanged ignore the flood of stat events; the next
 * GameTick clears the flag and records one full snapshot, and after that each StatChanged records
 * one. record stores a sample only when some skill differs from the latest one, appends it to the
 * history and the file, then runs onRecord. The histories map is shared between the client thread
 * that records and the Swing thread that reads.
 */
package com.example.essentialsplus.skills;

import com.example.essentialsplus.EssentialsPlusPlugin;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.StatChanged;
import net.runelite.client.RuneLite;
import net.runelite.client.eventbus.Subscribe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the local player's xp while logged in, one history per character, each kept in a file
 * of lines: "name NAME", "reset TIME", or a sample "TIME XP..." in SkillHistory.SKILLS order.
 */
@Singleton
public class SkillStore
{
	private static final Logger log = LoggerFactory.getLogger(SkillStore.class);

	/**
	 * Each history lives here in its own file, named key + ".txt".
	 */
	private static final Path DIR = RuneLite.RUNELITE_DIR.toPath()
		.resolve("plugin-data")
		.resolve("essentialsplus")
		.resolve("skills");

	// recorded on the client thread, read by the panel on Swing's thread
	private final Map<String, SkillHistory> histories = Collections.synchronizedMap(new LinkedHashMap<>());
	/**
	 * A no-op by default, so record can run it before any listener is set.
	 */
	private Runnable onRecord = () -> { };
	// from LOGGED_IN to the next tick the game is still sending each skill's xp: nothing is stored
	private boolean loggingIn;

	@Inject
	private Client client;

	@Inject
	private EssentialsPlusPlugin plugin;

	public SkillHistory get(String key)
	{
		return histories.get(key);
	}

	public List<SkillHistory> all()
	{
		// A synchronizedMap needs its own lock held while iterating, so the values are copied
		// inside it and the caller gets a snapshot.
		synchronized (histories)
		{
			return new ArrayList<>(histories.values());
		}
	}

	public void setOnRecord(Runnable onRecord)
	{
		this.onRecord = onRecord;
	}

	/** Reads back every character's history that has a sample. */
	public void load()
	{
		// Loading replaces what is held rather than merging into it.
		histories.clear();
		if (!Files.isDirectory(DIR))
		{
			return;
		}
		try (Stream<Path> files = Files.list(DIR))
		{
			// Sorting by file name fixes the LinkedHashMap's order, and so the order all()
			// returns.
			for (Path file : files.sorted().collect(Collectors.toList()))
			{
				String name = file.getFileName().toString();
				if (name.endsWith(".txt"))
				{
					// Dropping ".txt" gives back the same key that append used to name the file.
					String key = name.substring(0, name.length() - 4);
					SkillHistory h = read(key, Files.readAllLines(file, StandardCharsets.UTF_8));
					// A file holding only name or reset lines produces no history.
					if (h.latest() != null)
					{
						histories.put(key, h);
					}
				}
			}
		}
		catch (IOException e)
		{
			log.warn("Unable to read the skill histories", e);
		}
	}

	private static SkillHistory read(String key, List<String> lines)
	{
		SkillHistory h = new SkillHistory(key, null);
		List<XpSample> samples = new ArrayList<>();
		for (String line : lines)
		{
			String[] parts = line.trim().split(" ");
			if (parts[0].equals("name"))
			{
				// Taken from the trimmed line, not from parts, so a name with spaces in it stays
				// whole; substring(5) drops "name ".
				h.name = line.trim().substring(5);
			}
			else if (parts[0].equals("reset"))
			{
				h.reset(Long.parseLong(parts[1]));
			}
			else if (parts.length > 1)
			{
				int[] xp = new int[SkillHistory.SKILLS.length];
				// Columns missing at the end of a line stay 0 and columns beyond SKILLS are
				// ignored, so a line such as "1000 83 0" still loads.
				for (int s = 0; s < xp.length && s + 1 < parts.length; s++)
				{
					xp[s] = Integer.parseInt(parts[s + 1]);
				}
				samples.add(new XpSample(Long.parseLong(parts[0]), xp));
			}
		}
		// Samples go in file order, which is time order because record only appends;
		// SkillHistory's binary search relies on that.
		h.add(samples);
		return h;
	}

	/** Starts a character's hourly rates from now. */
	public void resetHourly(String key)
	{
		SkillHistory h = histories.get(key);
		if (h != null)
		{
			// The same instant goes to memory and to the file, so a reload restores the same
			// reset.
			long now = System.currentTimeMillis();
			h.reset(now);
			append(key, List.of("reset " + now));
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGGED_IN)
		{
			loggingIn = true;
		}
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		if (loggingIn)
		{
			// every skill has arrived: the xp the login starts from
			loggingIn = false;
			// A null skill makes every xp value come from the client.
			record(null, 0);
		}
	}

	@Subscribe
	public void onStatChanged(StatChanged event)
	{
		if (!loggingIn)
		{
			// The event's xp is used for its own skill in place of the value the client returns.
			record(event.getSkill(), event.getXp());
		}
	}

	/** Stores a sample of the client's xp, with skillXp for skill, when any skill differs from the last. */
	private void record(Skill skill, int skillXp)
	{
		String key = plugin.getSkillKey();
		Player player = client.getLocalPlayer();
		if (client.getGameState() != GameState.LOGGED_IN || key == null || player == null)
		{
			return;
		}
		int[] xp = new int[SkillHistory.SKILLS.length];
		for (int s = 0; s < xp.length; s++)
		{
			// Columns follow SKILLS order, the order read expects.
			xp[s] = SkillHistory.SKILLS[s] == skill ? skillXp : client.getSkillExperience(SkillHistory.SKILLS[s]);
		}
		SkillHistory h = histories.computeIfAbsent(key, k -> new SkillHistory(k, null));
		XpSample last = h.latest();
		boolean changed = last == null;
		// When there is no earlier sample, changed is already true, so last.get is never reached.
		for (int s = 0; s < xp.length && !changed; s++)
		{
			changed = xp[s] != last.get(s);
		}
		if (!changed)
		{
			return;
		}

		List<String> lines = new ArrayList<>();
		// A name line is written only for the first sample or when the name differs; read keeps
		// the last one it meets.
		if (!Objects.equals(h.name, player.getName()))
		{
			h.name = player.getName();
			lines.add("name " + h.name);
		}
		XpSample sample = new XpSample(System.currentTimeMillis(), xp);
		h.add(List.of(sample));
		StringBuilder line = new StringBuilder(Long.toString(sample.t));
		for (int x : xp)
		{
			line.append(' ').append(x);
		}
		lines.add(line.toString());
		// A failed write is only logged, while the sample stays in memory.
		append(key, lines);
		onRecord.run();
	}

	private static void append(String key, List<String> lines)
	{
		try
		{
			Files.createDirectories(DIR);
			// CREATE with APPEND makes the file on first use and keeps the lines already there.
			Files.write(DIR.resolve(key + ".txt"), lines, StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
		catch (IOException e)
		{
			log.warn("Unable to save the skill history of {}", key, e);
		}
	}
}
