package com.example.essentialsplus;

import com.example.essentialsplus.helpers.ItemChargeOverlay;
import com.example.essentialsplus.helpers.ItemCharges;
import com.example.essentialsplus.helpers.WorldHopTracker;
import com.google.inject.Provides;
import javax.inject.Inject;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.RuneScapeProfileType;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

@PluginDescriptor(
	name = "Essentials Plus",
	description = "Item charges, attack timers, a world-hop tracker, a Skills panel and an in-game wiki"
)
public class EssentialsPlusPlugin extends Plugin
{
	@Inject
	private EssentialsPlusConfig config;

	@Inject
	private ConfigManager configManager;

	@Inject
	private EventBus eventBus;

	@Inject
	private OverlayManager overlayManager;

	@Inject
	private ItemCharges itemCharges;

	@Inject
	private ItemChargeOverlay itemChargeOverlay;

	@Inject
	private WorldHopTracker worldHopTracker;

	@Provides
	EssentialsPlusConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(EssentialsPlusConfig.class);
	}

	@Override
	protected void startUp()
	{
		eventBus.register(itemCharges);
		eventBus.register(worldHopTracker);
		worldHopTracker.loadHistory();
		worldHopTracker.registerHotkeys();
		overlayManager.add(itemChargeOverlay);
	}

	@Override
	protected void shutDown()
	{
		overlayManager.remove(itemChargeOverlay);
		worldHopTracker.unregisterHotkeys();
		eventBus.unregister(worldHopTracker);
		eventBus.unregister(itemCharges);
	}

	public boolean isItemInformationEnabled()
	{
		return config.itemInformation();
	}

	/** The config value stored under key, read as type; the fallback when it is unset or unreadable. */
	public <T> T getHelperValue(String key, Class<T> type, T fallback)
	{
		try
		{
			T value = configManager.getConfiguration(EssentialsPlusConfig.GROUP, key, type);
			return value != null ? value : fallback;
		}
		catch (RuntimeException e)
		{
			return fallback;
		}
	}

	/** The key that per-account data is kept under: the account and, off the standard game, its profile. */
	public static String accountKey(long accountHash, RuneScapeProfileType profile)
	{
		return profile == RuneScapeProfileType.STANDARD
			? Long.toString(accountHash)
			: accountHash + "-" + profile.name().toLowerCase();
	}
}
