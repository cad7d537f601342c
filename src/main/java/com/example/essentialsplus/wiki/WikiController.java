/*
 * Owns the stack of wiki windows and connects them to the game client. Mouse listeners send each
 * event to the topmost window under the pointer, and a press captures its window so the drag and
 * release go to the same one. The chat-command entry points move onto the Swing event thread and
 * use the topmost open window or create one at the saved bounds. Hiscore lookups run on a
 * two-thread executor and return to the event thread before they touch windows or the tracking
 * history. As WikiWindow.Host it handles the windows' link actions and writes bounds, the last
 * page and helper settings to the config. shutDown sets the executor to null, and the entry points
 * check for that.
 */
package com.example.essentialsplus.wiki;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.helpers.ItemCharges;
import com.example.essentialsplus.player.PlayerHiscoreHistory;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.chatbox.ChatboxPanelManager;
import net.runelite.client.hiscore.HiscoreClient;
import net.runelite.client.hiscore.HiscoreResult;
import net.runelite.client.hiscore.HiscoreSkill;
import net.runelite.client.hiscore.HiscoreSkillType;
import net.runelite.client.input.MouseListener;
import net.runelite.client.input.MouseManager;
import net.runelite.client.input.MouseWheelListener;

/** Keeps the open wiki windows, creates them, and hands them the mouse. */
@Singleton
public class WikiController implements WikiWindow.Host {
	static final String BOUNDS_KEY = "wikiWindowBounds";
	static final String LAST_PAGE_KEY = "wikiLastPage";
	/**
	 * A window opened from another window is shifted right and down by this many pixels.
	 */
	private static final int NEW_WINDOW_OFFSET = 28;
	/**
	 * Content key of the settings page, passed to openContent.
	 */
	private static final String HELPER_SETTINGS_KEY = "helper-settings:itemInformation";

	private final Client client;
	private final ConfigManager configManager;
	private final EssentialsPlusConfig config;
	private final MouseManager mouseManager;
	// bottom first; the overlay paints them in this order
	private final List<WikiWindow> windows = new CopyOnWriteArrayList<>();
	private WikiApi api;
	/**
	 * Created in startUp and set to null in shutDown. The entry points treat null as stopped.
	 */
	private ExecutorService executor;
	private WikiWindow pressedWindow; // gets the drag and release of the press it took
	private PlayerHiscoreHistory history;

	@Inject
	private EssentialsPlusPlugin plugin;

	@Inject
	private ItemCharges itemCharges;

	@Inject
	private ItemManager itemManager;

	@Inject
	private HiscoreClient hiscoreClient;

	@Inject
	private ChatboxPanelManager chatboxPanelManager;

	private final MouseListener mouseListener = new MouseListener() {
		@Override
		public MouseEvent mousePressed(MouseEvent e) {
			// The press target is stored even when it is null, so a press outside every window
			// sends its drag by position rather than to an earlier window.
			WikiWindow window = windowAt(e.getPoint());
			pressedWindow = window;
			if (window != null) {
				// The window is raised before it gets the press, so it is on top when it handles
				// it.
				raise(window);
				window.mousePressed(e);
			}
			// Every handler returns the event as it came, without consuming it.
			return e;
		}

		@Override
		public MouseEvent mouseReleased(MouseEvent e) {
			// The release goes to the window that took the press even if the pointer has left it,
			// and then the capture ends.
			WikiWindow window = pressedWindow != null ? pressedWindow : windowAt(e.getPoint());
			pressedWindow = null;
			if (window != null) window.mouseReleased(e);
			return e;
		}

		@Override
		public MouseEvent mouseClicked(MouseEvent e) {
			// Clicks are routed by position, not by the captured press.
			WikiWindow window = windowAt(e.getPoint());
			if (window != null) window.mouseClicked(e);
			return e;
		}

		@Override
		public MouseEvent mouseDragged(MouseEvent e) {
			WikiWindow window = pressedWindow != null ? pressedWindow : windowAt(e.getPoint());
			if (window != null) window.mouseDragged(e);
			return e;
		}

		@Override
		public MouseEvent mouseMoved(MouseEvent e) {
			// Only the window under the pointer gets the move. All the others clear their hover
			// state, so a hover does not stay behind after the pointer leaves.
			WikiWindow target = windowAt(e.getPoint());
			for (WikiWindow window : windows) {
				if (window == target) window.mouseMoved(e);
				else window.clearHover();
			}
			return e;
		}

		@Override
		public MouseEvent mouseEntered(MouseEvent e) {
			return e;
		}

		@Override
		public MouseEvent mouseExited(MouseEvent e) {
			return e;
		}
	};

	private final MouseWheelListener wheelListener = e -> {
		WikiWindow window = windowAt(e.getPoint());
		if (window != null) window.mouseWheelMoved(e);
		return e;
	};

	@Inject
	WikiController(Client client, ConfigManager configManager, EssentialsPlusConfig config, MouseManager mouseManager) {
		this.client = client;
		this.configManager = configManager;
		this.config = config;
		this.mouseManager = mouseManager;
	}

	public void startUp() {
		api = new WikiApi();
		history = new PlayerHiscoreHistory();
		// Daemon threads, so pending lookups do not keep the JVM running.
		executor = Executors.newFixedThreadPool(2, r -> {
			Thread thread = new Thread(r, "essentialsplus-wiki");
			thread.setDaemon(true);
			return thread;
		});
		mouseManager.registerMouseListener(mouseListener);
		mouseManager.registerMouseWheelListener(wheelListener);
	}

	/**
	 * The listeners are removed first so no mouse event arrives during teardown. shutdownNow
	 * interrupts running lookups, and the null executor makes queued entry-point tasks return
	 * early.
	 */
	public void shutDown() {
		mouseManager.unregisterMouseWheelListener(wheelListener);
		mouseManager.unregisterMouseListener(mouseListener);
		for (WikiWindow window : windows) {
			if (window.isOpen()) window.close();
		}
		// Clears any window that is still in the list after the closes.
		windows.clear();
		pressedWindow = null;
		executor.shutdownNow();
		executor = null;
	}

	/** The windows, bottom first. */
	List<WikiWindow> windows() {
		return windows;
	}

	/** {@code ::wiki title}: opens the page in the topmost window, or a new one; no title reopens the last page. */
	public void openPage(String title) {
		// A blank title falls back to the page that pageOpened last saved. If none was saved,
		// nothing opens.
		String page = title == null || title.trim().isEmpty() ? config.wikiLastPage() : title.trim();
		if (page == null || page.isEmpty()) return;
		SwingUtilities.invokeLater(() -> {
			// shutDown may have run between the command and this event-thread task.
			if (executor == null) return;
			WikiWindow window = topmost();
			if (window == null) window = createWindow(savedBounds());
			window.open(page, null);
		});
	}

	/** {@code ::stats name}: the player's page in the topmost window, or a new one. */
	public void showPlayer(String name) {
		if (name == null || name.trim().isEmpty()) return;
		SwingUtilities.invokeLater(() -> {
			if (executor == null) return;
			WikiWindow window = topmost();
			showPlayer(window != null ? window : createWindow(savedBounds()), name.trim());
		});
	}

	/** {@code ::helpers}: the item information settings in the topmost window, or a new one. */
	public void showHelperSettings() {
		SwingUtilities.invokeLater(() -> {
			if (executor == null) return;
			WikiWindow window = topmost();
			showHelperSettings(window != null ? window : createWindow(savedBounds()));
		});
	}

	/** Looks the player up off the client thread, records it when tracked, and shows the page in window. */
	private void showPlayer(WikiWindow window, String name) {
		// The hiscore lookup blocks, so it runs on the executor. Only the rendering goes back to
		// the event thread.
		executor.execute(() -> {
			HiscoreResult result = null;
			String error = null;
			try {
				result = hiscoreClient.lookup(name);
				// A null result without an exception is reported as not on the hiscores.
				if (result == null) error = "not on the hiscores";
			} catch (IOException e) {
				error = e.getMessage();
			}
			HiscoreResult found = result;
			String failure = error;
			SwingUtilities.invokeLater(() -> {
				// The window may have closed during the lookup. closed() removes it from the list,
				// so the result is dropped.
				if (!windows.contains(window)) return;
				String key = "player-equipment:" + name;
				String title = "Stats: " + name;
				if (found == null) {
					window.openContent("player-error:" + name, title, PlayerPages.error(name, failure));
					return;
				}
				// Refreshing the same player in this window keeps the chosen range and price mode.
				// A different player starts at DAILY with GE prices.
				boolean same = key.equals(window.contentKey);
				PlayerHiscoreHistory.Range range = same ? window.playerStatsRange() : PlayerHiscoreHistory.Range.DAILY;
				boolean ha = same && window.playerHaPrices();
				boolean tracked = history.isTracked(name);
				Map<String, Long> gained = null;
				if (tracked) {
					// Only skill xp is recorded, keyed by HiscoreSkill constant name, which is
					// what PlayerPages.stats reads back for the Gained column.
					Map<String, Long> xp = new LinkedHashMap<>();
					for (HiscoreSkill skill : HiscoreSkill.values()) {
						if (skill.getType() != HiscoreSkillType.ACTIVITY && skill.getType() != HiscoreSkillType.BOSS
							&& found.getSkill(skill) != null) xp.put(skill.name(), found.getSkill(skill).getExperience());
					}
					long now = System.currentTimeMillis();
					// Records before it computes the gains, so the new sample is included.
					history.record(name, now, xp);
					gained = history.gained(name, range, now);
				}
				int[] worn = null;
				// Matches players in the scene by name, ignoring case. If more than one matches,
				// the last one wins, and no match leaves worn null.
				for (Player player : client.getPlayers()) {
					if (name.equalsIgnoreCase(player.getName())) worn = player.getPlayerComposition().getEquipmentIds();
				}
				window.openContent(key, title, PlayerPages.stats(name, found, gained, range, itemManager, worn, ha));
				window.playerTracked = tracked;
			});
		});
	}

	private void showHelperSettings(WikiWindow window) {
		// The low-charges value reads the newer key, then the older key, then 0, the same fallback
		// order helperFlag uses.
		int lowAt = plugin.getHelperValue("itemInformationLowAt", Integer.class, plugin.getHelperValue("itemChargesLowAt", Integer.class, 0));
		window.openContent(HELPER_SETTINGS_KEY, "Item information settings", PlayerPages.helperSettings(
			helperFlag("itemInformationCharges"), helperFlag("itemInformationChargesWeapons"), helperFlag("itemInformationChargesBags"), lowAt));
		// Resizes the window to fit after the new content is in.
		window.fitHelperSettingsBounds();
	}

	/** An item information switch as ItemCharges reads it: the key, then the older key, then on. */
	private boolean helperFlag(String key) {
		// "itemInformationCharges" maps to "itemCharges". Other keys have the "itemInformation"
		// prefix replaced by "itemCharges".
		String older = key.equals("itemInformationCharges") ? "itemCharges" : key.replace("itemInformation", "itemCharges");
		return plugin.getHelperValue(key, Boolean.class, plugin.getHelperValue(older, Boolean.class, true));
	}

	private WikiWindow createWindow(Rectangle bounds) {
		// The canvas size is passed as method references, so the window reads the current size
		// each time it needs it.
		WikiWindow window = new WikiWindow(api, executor, client::getCanvasWidth, client::getCanvasHeight, bounds, this);
		windows.add(window);
		return window;
	}

	private WikiWindow topmost() {
		// Searches from the top down and skips windows that are not open.
		for (int i = windows.size() - 1; i >= 0; i--) {
			if (windows.get(i).isOpen()) return windows.get(i);
		}
		return null;
	}

	private WikiWindow windowAt(Point p) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			WikiWindow window = windows.get(i);
			// Hit-tests from the top down, so where windows overlap the upper one gets the event.
			if (window.partAt(p) != WikiWindow.Part.NONE) return window;
		}
		return null;
	}

	private void raise(WikiWindow window) {
		// A window already on top is left in place, which saves a list copy on every press.
		if (windows.indexOf(window) != windows.size() - 1) {
			windows.remove(window);
			windows.add(window);
		}
	}

	/** The bounds kept in the config, or null for the window's default. */
	private Rectangle savedBounds() {
		// Expects "x,y,width,height" as saveBounds writes it, for example "10,20,400,300". A wrong
		// part count or a non-number gives null.
		String[] parts = config.wikiWindowBounds().split(",");
		if (parts.length != 4) return null;
		try {
			return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
				Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- WikiWindow.Host

	@Override
	public void openInNewWindow(String title, String anchor, WikiWindow from) {
		Rectangle b = from.bounds;
		// The new window has the same size as the source and is shifted by NEW_WINDOW_OFFSET on
		// both axes.
		WikiWindow window = createWindow(new Rectangle(b.x + NEW_WINDOW_OFFSET, b.y + NEW_WINDOW_OFFSET, b.width, b.height));
		window.open(title, anchor);
	}

	@Override
	public void closed(WikiWindow source) {
		windows.remove(source);
		// Drops the capture, so no drag or release goes to a closed window.
		if (pressedWindow == source) pressedWindow = null;
	}

	@Override
	public void saveBounds(Rectangle bounds) {
		configManager.setConfiguration(EssentialsPlusConfig.GROUP, BOUNDS_KEY,
			bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
	}

	@Override
	public void pageOpened(String title) {
		// Saved for a later ::wiki that has no title.
		configManager.setConfiguration(EssentialsPlusConfig.GROUP, LAST_PAGE_KEY, title);
	}

	@Override
	public void searchPlayer(WikiWindow source, String name) {
		chatboxPanelManager.openTextInput("Look up a player:")
			.value(name)
			.onDone(answer -> {
				// Blank answers are ignored. The lookup replaces the content of the window that
				// asked.
				if (!answer.trim().isEmpty()) showPlayer(source, answer.trim());
			})
			.build();
	}

	@Override
	public void selectPlayerRange(WikiWindow source, PlayerHiscoreHistory.Range range) {
		// The range is set on the window first, because showPlayer reads it back when the window
		// still shows the same player.
		source.playerStatsRange = range;
		// Looks the player up again only when the window is showing a player page.
		if (source.isPlayerEquipmentContent()) showPlayer(source, source.playerSearchName());
	}

	@Override
	public void togglePlayerTracking(WikiWindow source, String name) {
		if (name.isEmpty()) return;
		// Flips tracking and then looks the player up again, so the page gains or loses its Gained
		// column and a newly tracked player gets a first sample right away.
		if (history.isTracked(name)) history.untrack(name);
		else history.track(name);
		source.playerTracked = history.isTracked(name);
		showPlayer(source, name);
	}

	@Override
	public void showTrackedPlayers(WikiWindow source) {
		source.openContent(WikiWindow.TRACKED_PLAYERS_KEY, "Tracked players", PlayerPages.tracked(history.trackedPlayers()));
	}

	@Override
	public void openTrackedPlayer(WikiWindow source, String name) {
		showPlayer(source, name);
	}

	@Override
	public void untrackPlayer(WikiWindow source, String name) {
		history.untrack(name);
		// Shows the list again, so the untracked name disappears.
		showTrackedPlayers(source);
	}

	@Override
	public void playerProgressAction(WikiWindow source, String actionAndKey) {
		// Only "range:" actions are handled, for example "range:DAILY". A name that is not a Range
		// makes valueOf throw, and the action is ignored.
		if (actionAndKey.startsWith("range:")) {
			try {
				selectPlayerRange(source, PlayerHiscoreHistory.Range.valueOf(actionAndKey.substring("range:".length())));
			} catch (IllegalArgumentException ignored) {
				// not a range
			}
		}
	}

	@Override
	public void helperSettingsAction(WikiWindow source, String actionAndKey) {
		// Splits at the first colon, so "lower:itemInformationLowAt" gives the action "lower" and
		// that key. Text without a colon gives an empty key.
		int colon = actionAndKey.indexOf(':');
		String action = colon < 0 ? actionAndKey : actionAndKey.substring(0, colon);
		String key = colon < 0 ? "" : actionAndKey.substring(colon + 1);
		// Lower and raise start from this effective value and write to the key from the link. A
		// value of 0 stays 0 on lower because of Math.max, and 5 becomes 6 on raise.
		int lowAt = plugin.getHelperValue("itemInformationLowAt", Integer.class, plugin.getHelperValue("itemChargesLowAt", Integer.class, 0));
		switch (action) {
			case "toggle":
				// Writes the inverse of the effective flag under the link's key. A flag that was
				// on only through the older key or the default is stored as false under that key.
				configManager.setConfiguration(EssentialsPlusConfig.GROUP, key, !helperFlag(key));
				break;
			case "lower":
				configManager.setConfiguration(EssentialsPlusConfig.GROUP, key, Math.max(0, lowAt - 1));
				break;
			case "raise":
				configManager.setConfiguration(EssentialsPlusConfig.GROUP, key, lowAt + 1);
				break;
			case "reset":
				// "coalBag" resets only the coal bag, and any other key resets all tracked
				// charges.
				if (key.equals("coalBag")) itemCharges.resetCoalBag();
				else itemCharges.resetAllTracked();
				break;
			default:
				// An unknown action returns without redrawing the page.
				return;
		}
		// Renders the page again so it shows the new values.
		showHelperSettings(source);
	}
}
