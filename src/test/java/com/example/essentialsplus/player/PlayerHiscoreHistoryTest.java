/*
 * Tests for the per-player hiscore lookup history, which is backed by a JSON file in a temporary
 * directory. `record` stores a timestamped map of skill values and `gained` subtracts a base
 * lookup from the newest one for a range ending at a given time. `track` and `untrack` decide
 * which players are kept. A second instance built over the same file sees what the first saved.
 */
package com.example.essentialsplus.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.Test;

public class PlayerHiscoreHistoryTest {
	/**
	 * One day in milliseconds. The times in these tests are built from it.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void gainsAreFromTheLastLookupAtOrBeforeTheRangeStartElseTheFirst() throws Exception {
		Path file = Files.createTempDirectory("hiscores").resolve("players.json");
		PlayerHiscoreHistory history = new PlayerHiscoreHistory(file);
		long now = 100 * DAY;
		history.track("Arlo");
		history.record("Arlo", now - 10 * DAY, Map.of("ATTACK", 100L));
		history.record("Arlo", now - 3 * DAY, Map.of("ATTACK", 300L));
		history.record("Arlo", now - DAY, Map.of("ATTACK", 400L));
		history.record("Arlo", now, Map.of("ATTACK", 1000L));

		// Daily starts at now - 1 day. The last lookup at or before that holds 400, so 1000 - 400
		// = 600. The name match ignores case.
		assertEquals(600L, (long) history.gained("arlo", PlayerHiscoreHistory.Range.DAILY, now).get("ATTACK"));
		// Weekly starts at now - 7 days, so the base is the lookup from 10 days back: 1000 - 100 =
		// 900. Monthly has no lookup that old and falls back to the first one, also giving 900.
		assertEquals(900L, (long) history.gained("Arlo", PlayerHiscoreHistory.Range.WEEKLY, now).get("ATTACK"));
		assertEquals(900L, (long) history.gained("Arlo", PlayerHiscoreHistory.Range.MONTHLY, now).get("ATTACK"));
	}

	@Test
	public void trackedPlayersAndLookupsOutliveARestartAndUntrackDropsThem() throws Exception {
		Path file = Files.createTempDirectory("hiscores").resolve("players.json");
		PlayerHiscoreHistory history = new PlayerHiscoreHistory(file);
		history.record("Fern", 0L, Map.of("MAGIC", 5L));
		history.track("Fern");
		history.record("Fern", 0L, Map.of("MAGIC", 10L));
		history.record("Fern", 1L, Map.of("MAGIC", 25L));

		PlayerHiscoreHistory restarted = new PlayerHiscoreHistory(file);
		assertTrue(restarted.isTracked("Fern"));
		// A gain of 15 means the base is the 10 recorded after tracking began, not the 5 recorded
		// before it.
		assertEquals(15L, (long) restarted.gained("Fern", PlayerHiscoreHistory.Range.DAILY, 1L).get("MAGIC"));
		restarted.untrack("FERN");
		// Untracking with the name in another case still removes the player from the saved file.
		assertFalse(new PlayerHiscoreHistory(file).isTracked("Fern"));
	}
}
