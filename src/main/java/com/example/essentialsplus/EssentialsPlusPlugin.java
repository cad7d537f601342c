/*
 * Wires the plugin's helpers into the RuneLite client. startUp registers each helper with the
 * event bus, adds the overlays, loads stored skill and world-hop data, and puts a Skills panel on
 * the toolbar; shutDown removes each registration again. Chat commands ::wiki, ::stats and
 * ::helpers are routed to the wiki controller. The remaining methods are accessors that the Skills
 * panel, which is handed this plugin, can call for config switches, per-character account keys and
 * the shared skill objects.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.helpers.AttackStyles;
import com.example.essentialsplus.helpers.AttackTimerOverlay;
import com.example.essentialsplus.helpers.AttackTimers;
import com.example.essentialsplus.helpers.ItemChargeOverlay;
import com.example.essentialsplus.helpers.ItemCharges;
import com.example.essentialsplus.helpers.WorldHopTracker;
import com.example.essentialsplus.skills.SkillGoals;
import com.example.essentialsplus.skills.SkillStore;
import com.example.essentialsplus.ui.SkillsHudOverlay;
import com.example.essentialsplus.ui.SkillsPanel;
import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.wiki.WikiController;
import com.example.essentialsplus.wiki.WikiOverlay;
import com.google.inject.Provides;
import java.awt.image.BufferedImage;
import javax.inject.Inject;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.events.CommandExecuted;
import net.runelite.api.events.GameStateChanged;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.game.SkillIconManager;
import net.runelite.client.config.RuneScapeProfileType;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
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

	@Inject
	private AttackTimers attackTimers;

	@Inject
	private AttackStyles attackStyles;

	@Inject
	private AttackTimerOverlay attackTimerOverlay;

	@Inject
	private WikiController wikiController;

	@Inject
	private WikiOverlay wikiOverlay;

	@Inject
	private Client client;

	@Inject
	private ClientToolbar clientToolbar;

	@Inject
	private SkillIconManager skillIconManager;

	@Inject
	private SkillStore skillStore;

	@Inject
	private SkillGoals skillGoals;

	@Inject
	private TimeFilter timeFilter;

	@Inject
	private SkillsHudOverlay skillsHudOverlay;

	private SkillsPanel skillsPanel;
	private NavigationButton skillsButton;

	/**
	 * Lets Guice inject EssentialsPlusConfig elsewhere as the ConfigManager-backed proxy for this
	 * interface.
	 */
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
		eventBus.register(attackTimers);
		eventBus.register(attackStyles);
		overlayManager.add(attackTimerOverlay);
		wikiController.startUp();
		overlayManager.add(wikiOverlay);
		// The store loads before it joins the event bus, so the events it handles arrive after its
		// saved data is in place.
		skillStore.load();
		eventBus.register(skillStore);
		eventBus.register(timeFilter);
		// Built here rather than injected, so skillsPanel stays null until startUp runs; both
		// onGameStateChanged and shutDown dereference it.
		skillsPanel = new SkillsPanel(this, null);
		// Every new record in the store schedules a panel refresh through refreshLater.
		skillStore.setOnRecord(skillsPanel::refreshLater);
		skillsButton = NavigationButton.builder()
			.tooltip("Skills")
			.icon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
			.priority(6)
			.panel(skillsPanel)
			.build();
		clientToolbar.addNavigation(skillsButton);
		overlayManager.add(skillsHudOverlay);
	}

	@Override
	protected void shutDown()
	{
		// Teardown runs roughly in the reverse order of startUp.
		overlayManager.remove(wikiOverlay);
		wikiController.shutDown();
		overlayManager.remove(skillsHudOverlay);
		clientToolbar.removeNavigation(skillsButton);
		skillsPanel.dispose();
		eventBus.unregister(timeFilter);
		eventBus.unregister(skillStore);
		overlayManager.remove(attackTimerOverlay);
		eventBus.unregister(attackStyles);
		eventBus.unregister(attackTimers);
		overlayManager.remove(itemChargeOverlay);
		worldHopTracker.unregisterHotkeys();
		eventBus.unregister(worldHopTracker);
		eventBus.unregister(itemCharges);
	}

	@Subscribe
	public void onCommandExecuted(CommandExecuted event)
	{
		// Command names match case-insensitively, so ::WIKI works as well; any other command is
		// ignored.
		if (event.getCommand().equalsIgnoreCase("wiki"))
		{
			// Arguments are joined with single spaces so multi-word titles survive; for example,
			// ::wiki dragon scimitar asks for the title "dragon scimitar".
			wikiController.openPage(String.join(" ", event.getArguments()));
		}
		else if (event.getCommand().equalsIgnoreCase("stats"))
		{
			wikiController.showPlayer(String.join(" ", event.getArguments()));
		}
		else if (event.getCommand().equalsIgnoreCase("helpers"))
		{
			wikiController.showHelperSettings();
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		// the Skills panel follows the character that logs in or out
		if (event.getGameState() == GameState.LOGGED_IN || event.getGameState() == GameState.LOGIN_SCREEN)
		{
			skillsPanel.refreshLater();
		}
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
			// A RuntimeException from converting the stored string, for example text where a
			// Boolean is asked for, also yields the fallback instead of reaching the caller.
			return fallback;
		}
	}

	public SkillStore getSkillStore()
	{
		return skillStore;
	}

	public TimeFilter getTimeFilter()
	{
		return timeFilter;
	}

	public SkillGoals getSkillGoals()
	{
		return skillGoals;
	}

	public SkillIconManager getSkillIconManager()
	{
		return skillIconManager;
	}

	/** The account key of the current login; null when logged out. */
	public String getSkillKey()
	{
		// RuneLite reports -1 as the account hash when no account is logged in.
		long hash = client.getAccountHash();
		return hash == -1L ? null : accountKey(hash, RuneScapeProfileType.getCurrent(client));
	}

	/** Starts a character's hourly rates from now. */
	public void resetSkillsHourly(String key)
	{
		skillStore.resetHourly(key);
	}

	public boolean isSkillsHudEnabled()
	{
		return config.skillsHud();
	}

	public void setSkillsHudEnabled(boolean enabled)
	{
		// isSkillsHudEnabled reads the same group and key through config.skillsHud(), so it
		// returns the value written here.
		configManager.setConfiguration(EssentialsPlusConfig.GROUP, "skillsHud", enabled);
	}

	/** An xp HUD option (a config key); each is on until unticked. */
	public boolean isHudOption(String key)
	{
		return getHelperValue(key, Boolean.class, true);
	}

	public void setHudOption(String key, boolean enabled)
	{
		configManager.setConfiguration(EssentialsPlusConfig.GROUP, key, enabled);
	}

	/** The key that per-account data is kept under: the account and, off the standard game, its profile. */
	public static String accountKey(long accountHash, RuneScapeProfileType profile)
	{
		// Example: hash 123 on the standard game gives "123", and on the BETA profile it gives
		// "123-beta", keeping a character's profile data apart from its main data.
		return profile == RuneScapeProfileType.STANDARD
			? Long.toString(accountHash)
			: accountHash + "-" + profile.name().toLowerCase();
	}
}
