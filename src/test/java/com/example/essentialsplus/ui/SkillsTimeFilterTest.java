/*
 * Tests for the skills time filter: listeners hear about a change of its range, and each range
 * computes its start time.
 */
package com.example.essentialsplus.ui;

import static org.junit.Assert.assertEquals;

import com.example.essentialsplus.EssentialsPlusConfig;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import org.junit.Test;

public class SkillsTimeFilterTest
{
	@Test
	public void aChangeOfTheRangeTellsTheListeners()
	{
		EventBus bus = new EventBus();
		ConfigManager config = new ConfigManager(bus);
		TimeFilter filter = new TimeFilter(config.getConfig(EssentialsPlusConfig.class));
		// The filter only sees config changes after it is registered on the bus.
		bus.register(filter);
		// The range is set before the listener is added, so this change is not counted.
		config.setConfiguration(EssentialsPlusConfig.GROUP, "skillsTimeRange", "HOUR");
		int[] calls = {0};
		Runnable listener = () -> calls[0]++;
		filter.addListener(listener);

		config.setConfiguration(EssentialsPlusConfig.GROUP, "skillsTimeRange", "WEEK");
		// A change to another key must not reach the listener. `nanoTime` makes sure the value
		// really changes.
		config.setConfiguration(EssentialsPlusConfig.GROUP, "skillsTimeFilterTest", System.nanoTime());
		// Only the range change counted. The label now describes a week.
		assertEquals(1, calls[0]);
		assertEquals("in the last 7 days", filter.inLabel());

		filter.removeListener(listener);
		config.setConfiguration(EssentialsPlusConfig.GROUP, "skillsTimeRange", "ALL");
		// A removed listener hears nothing more.
		assertEquals(1, calls[0]);
	}

	@Test
	public void rangesStartAnHourBackAtMidnightOrAtTheBeginning()
	{
		long now = System.currentTimeMillis();
		// HOUR is exactly one hour back, TODAY is local midnight of the current date, and ALL
		// starts at 0.
		assertEquals(now - 3_600_000L, TimeFilter.Range.HOUR.start(now));
		ZonedDateTime today = Instant.ofEpochMilli(TimeFilter.Range.TODAY.start(now)).atZone(ZoneId.systemDefault());
		assertEquals(LocalTime.MIDNIGHT, today.toLocalTime());
		assertEquals(Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate(), today.toLocalDate());
		assertEquals(0, TimeFilter.Range.ALL.start(now));
	}
}
