/*
 * A singleton that reads the chosen range from the config on every call, so the panel and the HUD
 * always see the current choice. Range turns "now" into the range's first moment, and labels name
 * it in two forms. Listeners run when the config changes the range or the HUD setting.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.EssentialsPlusConfig;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;

/** The time range the Skills panel and the xp HUD show, chosen in the config. */
@Singleton
public class TimeFilter
{
	public enum Range
	{
		HOUR("Last hour", "in the last hour"),
		TODAY("Today", "today"),
		WEEK("Last 7 days", "in the last 7 days"),
		MONTH("Last 30 days", "in the last 30 days"),
		/**
		 * Its inLabel reads "yet", so the sentence becomes "No xp gained yet".
		 */
		ALL("All time", "yet");

		private final String label;
		private final String inLabel;

		Range(String label, String inLabel)
		{
			this.label = label;
			this.inLabel = inLabel;
		}

		public boolean isAll()
		{
			return this == ALL;
		}

		/** The range's first moment, for a range ending now. */
		public long start(long now)
		{
			switch (this)
			{
				case HOUR:
					return now - 3_600_000L;
				case TODAY:
					// Midnight at the start of the current day in the system's time zone.
					return Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault()).toLocalDate()
						.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
				case WEEK:
					return now - 7 * 86_400_000L;
				case MONTH:
					return now - 30 * 86_400_000L;
				default:
					// ALL starts at 0, which is before any sample, so lookups fall back to the
					// first sample.
					return 0;
			}
		}
	}

	private final EssentialsPlusConfig config;
	/**
	 * A copy-on-write list lets listeners be added or removed while a notification is running.
	 */
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	@Inject
	public TimeFilter(EssentialsPlusConfig config)
	{
		this.config = config;
	}

	public Range getRange()
	{
		return config.skillsTimeRange();
	}

	/** Names the range: "Last hour", "Today"... */
	public String getLabel()
	{
		return getRange().label;
	}

	/** Reads after "No xp gained ": "in the last hour", "today"... */
	public String inLabel()
	{
		return getRange().inLabel;
	}

	public void addListener(Runnable listener)
	{
		listeners.add(listener);
	}

	public void removeListener(Runnable listener)
	{
		listeners.remove(listener);
	}

	@Subscribe
	public void onConfigChanged(ConfigChanged event)
	{
		// Keys from other config groups are ignored, even when they share these names.
		if (EssentialsPlusConfig.GROUP.equals(event.getGroup())
			&& ("skillsTimeRange".equals(event.getKey()) || "skillsHud".equals(event.getKey())))
		{
			listeners.forEach(Runnable::run);
		}
	}
}
