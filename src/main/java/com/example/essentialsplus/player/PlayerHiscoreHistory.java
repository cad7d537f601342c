package com.example.essentialsplus.player;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.runelite.client.RuneLite;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The tracked players' hiscore lookups over time. */
public class PlayerHiscoreHistory {
	private static final Logger log = LoggerFactory.getLogger(PlayerHiscoreHistory.class);
	private static final Path FILE = RuneLite.RUNELITE_DIR.toPath()
		.resolve("plugin-data")
		.resolve("essentialsplus")
		.resolve("player-hiscores.json");
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** One lookup: when, and the xp by skill. */
	public static final class Lookup {
		final long time;
		final Map<String, Long> xp;

		Lookup(long time, Map<String, Long> xp) {
			this.time = time;
			this.xp = xp;
		}
	}

	private final Path file;
	// tracked players by name as first tracked, each with its lookups, oldest first
	private Map<String, List<Lookup>> players = new LinkedHashMap<>();

	public PlayerHiscoreHistory() {
		this(FILE);
	}

	PlayerHiscoreHistory(Path file) {
		this.file = file;
		try {
			if (Files.exists(file)) {
				Map<String, List<Lookup>> read = new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8),
					new TypeToken<LinkedHashMap<String, List<Lookup>>>() { }.getType());
				if (read != null) players = read;
			}
		} catch (IOException | RuntimeException e) {
			log.warn("Unable to read the tracked players", e);
		}
	}

	public static long millis(Range range) {
		switch (range) {
			case WEEKLY:
				return 7 * DAY;
			case MONTHLY:
				return 30 * DAY;
			default:
				return DAY;
		}
	}

	public synchronized boolean isTracked(String name) {
		return key(name) != null;
	}

	public synchronized List<String> trackedPlayers() {
		return new ArrayList<>(players.keySet());
	}

	public synchronized void track(String name) {
		if (key(name) != null) return;
		players.put(name, new ArrayList<>());
		save();
	}

	public synchronized void untrack(String name) {
		String key = key(name);
		if (key == null) return;
		players.remove(key);
		save();
	}

	/** Keeps a lookup of a tracked player; others are not kept. */
	public synchronized void record(String name, long time, Map<String, Long> xp) {
		String key = key(name);
		if (key == null) return;
		players.get(key).add(new Lookup(time, new LinkedHashMap<>(xp)));
		save();
	}

	/** The xp gained by skill over the range before now: the latest lookup less the last at or before the range's start, else the first. */
	public synchronized Map<String, Long> gained(String name, Range range, long now) {
		String key = key(name);
		List<Lookup> lookups = key == null ? Collections.emptyList() : players.get(key);
		if (lookups.isEmpty()) return Collections.emptyMap();
		long start = now - millis(range);
		Lookup base = lookups.get(0);
		for (Lookup lookup : lookups) {
			if (lookup.time <= start) base = lookup;
		}
		Lookup latest = lookups.get(lookups.size() - 1);
		Map<String, Long> gained = new LinkedHashMap<>();
		for (Map.Entry<String, Long> e : latest.xp.entrySet()) {
			gained.put(e.getKey(), e.getValue() - base.xp.getOrDefault(e.getKey(), e.getValue()));
		}
		return gained;
	}

	private String key(String name) {
		for (String key : players.keySet()) {
			if (key.equalsIgnoreCase(name)) return key;
		}
		return null;
	}

	private void save() {
		try {
			Files.createDirectories(file.getParent());
			Files.writeString(file, new Gson().toJson(players), StandardCharsets.UTF_8);
		} catch (IOException e) {
			log.warn("Unable to save the tracked players", e);
		}
	}

	/** A span of time that xp gains are measured over. */
	public enum Range {
		DAILY,
		WEEKLY,
		MONTHLY
	}
}
