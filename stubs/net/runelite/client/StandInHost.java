// Stand-in for the RuneLite client (host program) and the game that feeds it: loads the plugins in
// a Guice injector, starts them, and plays a session script, one command a line, each setting the
// stand-in client's state and posting the event that the game would cause. All of it runs on
// Swing's event thread, which is the stand-in's client thread. README.md lists the commands.
package net.runelite.client;

import com.google.inject.Guice;
import com.google.inject.Injector;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Friend;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.World;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.events.MenuEntryAdded;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.Keybind;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.WorldService;
import net.runelite.client.input.KeyManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.util.WorldUtil;

public class StandInHost
{
	public static final int INVENTORY = 93;
	public static final int EQUIPMENT = 94;
	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	private final Injector injector;
	private final List<Plugin> plugins = new ArrayList<>();
	private Injector pluginInjector;
	private final Client client;
	private final EventBus eventBus;
	private final GameView gameView;
	private Window window;

	private StandInHost(Injector injector)
	{
		this.injector = injector;
		this.client = injector.getInstance(Client.class);
		this.eventBus = injector.getInstance(EventBus.class);
		ItemManager itemManager = injector.getInstance(ItemManager.class);
		client.setItemDefinitions(itemManager::getItemComposition);
		this.gameView = new GameView(injector);
	}

	/** Creates each plugin in the injector as the client does (its @Provides methods included) and starts it. */
	public static StandInHost start(List<Class<? extends Plugin>> pluginClasses)
	{
		StandInHost host = new StandInHost(Guice.createInjector());
		onClientThread(() ->
		{
			for (Class<? extends Plugin> type : pluginClasses)
			{
				Plugin plugin = newPlugin(type);
				Injector child = host.injector.createChildInjector(binder ->
				{
					bind(binder, type, plugin);
					binder.install(plugin);
				});
				child.injectMembers(plugin);
				host.pluginInjector = child;
				host.plugins.add(plugin);
				call(plugin, "startUp");
			}
		});
		return host;
	}

	@SuppressWarnings("unchecked")
	private static <T> void bind(com.google.inject.Binder binder, Class<T> type, Object plugin)
	{
		binder.bind(type).toInstance((T) plugin);
	}

	private static Plugin newPlugin(Class<? extends Plugin> type)
	{
		try
		{
			return type.getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void call(Plugin plugin, String name)
	{
		try
		{
			Method method = Plugin.class.getDeclaredMethod(name);
			method.setAccessible(true);
			method.invoke(plugin);
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException(name + " failed", e.getCause());
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Stops every plugin, newest first. */
	public void stop()
	{
		onClientThread(() ->
		{
			for (int i = plugins.size() - 1; i >= 0; i--)
			{
				call(plugins.get(i), "shutDown");
			}
			plugins.clear();
		});
		if (window != null)
		{
			window.close();
		}
	}

	public Injector getInjector()
	{
		return injector;
	}

	/** An instance from the plugin's injector (which sees the host's too): the one the plugin was given. */
	public <T> T get(Class<T> type)
	{
		return (pluginInjector != null ? pluginInjector : injector).getInstance(type);
	}

	/** The plugin of a type, to reach what its own injector created. */
	public <T extends Plugin> T getPlugin(Class<T> type)
	{
		for (Plugin plugin : plugins)
		{
			if (type.isInstance(plugin))
			{
				return type.cast(plugin);
			}
		}
		return null;
	}

	public GameView getGameView()
	{
		return gameView;
	}

	public void openWindow()
	{
		onClientThread(() -> window = new Window(injector, gameView));
	}

	/** The window's content (the game view and the side bar), for snapshots. */
	JPanel content()
	{
		return window != null ? window.getRoot() : Window.root(injector, gameView);
	}

	/** Runs one session line on the client thread; false after "quit". */
	public boolean run(String line)
	{
		String trimmed = line.trim();
		if (trimmed.isEmpty() || trimmed.startsWith("#"))
		{
			return true;
		}
		if (trimmed.equals("quit"))
		{
			return false;
		}
		if (trimmed.startsWith("sleep "))
		{
			try
			{
				Thread.sleep(Long.parseLong(trimmed.substring(6).trim()));
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			return true;
		}
		onClientThread(() ->
		{
			try
			{
				command(trimmed);
			}
			catch (RuntimeException e)
			{
				System.out.println("[host] " + trimmed + ": " + e);
			}
		});
		return true;
	}

	static void onClientThread(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}
		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
		catch (InvocationTargetException e)
		{
			throw new IllegalStateException(e.getCause());
		}
	}

	static List<String> tokens(String line)
	{
		List<String> tokens = new ArrayList<>();
		Matcher m = TOKEN.matcher(line);
		while (m.find())
		{
			tokens.add(m.group(1) != null ? m.group(1) : m.group(2));
		}
		return tokens;
	}

	private static String rest(String line, int words)
	{
		String[] parts = line.split("\\s+", words + 1);
		return parts.length > words ? parts[words] : "";
	}

	private void command(String line)
	{
		List<String> t = tokens(line);
		String name = t.get(0).toLowerCase(Locale.ROOT);
		switch (name)
		{
			case "login":
				login(t.get(1), Long.parseLong(t.get(2)), Integer.parseInt(t.get(3)));
				break;
			case "logout":
				client.setAccountHash(-1L);
				client.setLocalPlayer(null);
				setState(GameState.LOGIN_SCREEN);
				break;
			case "state":
				setState(GameState.valueOf(t.get(1).toUpperCase(Locale.ROOT)));
				break;
			case "tick":
				for (int i = t.size() > 1 ? Integer.parseInt(t.get(1)) : 1; i > 0; i--)
				{
					tick();
				}
				break;
			case "chat":
				eventBus.post(new ChatMessage(ChatMessageType.valueOf(t.get(1).toUpperCase(Locale.ROOT)), "", rest(line, 2)));
				break;
			case "inventory":
				setContainer(INVENTORY, t.subList(1, t.size()));
				break;
			case "container":
				setContainer(Integer.parseInt(t.get(1)), t.subList(2, t.size()));
				break;
			case "equip":
			case "unequip":
				equip(EquipmentInventorySlot.valueOf(t.get(1).toUpperCase(Locale.ROOT)), name.equals("equip") ? item(t.get(2)) : null);
				break;
			case "varbit":
				client.setVarbit(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)));
				break;
			case "anim":
				Player me = client.getLocalPlayer();
				me.setAnimation(Integer.parseInt(t.get(1)));
				eventBus.post(new AnimationChanged(me));
				break;
			case "npc":
				NPC npc = new NPC(Integer.parseInt(t.get(1)), t.get(2));
				npc.setTile(Integer.parseInt(t.get(3)), Integer.parseInt(t.get(4)));
				client.getNpcs().add(npc);
				break;
			case "target":
				client.getLocalPlayer().setInteracting(findNpc(t.get(1)));
				break;
			case "click":
				eventBus.post(new MenuOptionClicked(t.get(1), t.size() > 3 ? t.get(3) : "",
					Integer.parseInt(t.get(2)), t.size() > 4 ? Integer.parseInt(t.get(4)) : -1));
				break;
			case "menu":
				client.getMenuEntries().clear();
				eventBus.post(new MenuEntryAdded(t.get(1), t.get(2), Integer.parseInt(t.get(3))));
				for (MenuEntry entry : client.getMenuEntries())
				{
					System.out.println("[menu] " + entry.getOption() + " " + entry.getTarget());
				}
				break;
			case "menu-click":
				for (MenuEntry entry : new ArrayList<>(client.getMenuEntries()))
				{
					if (entry.getOption().equalsIgnoreCase(rest(line, 1)) && entry.getOnClick() != null)
					{
						entry.getOnClick().accept(entry);
					}
				}
				break;
			case "friend":
				client.getFriends().removeIf(f -> f.getName().equalsIgnoreCase(t.get(1)));
				client.getFriends().add(new Friend(t.get(1), Integer.parseInt(t.get(2))));
				break;
			case "key":
				key(t.get(1));
				break;
			case "hold":
				client.getHeldKeys().add(Keybind.parse(t.get(1)).getKeyCode());
				break;
			case "release":
				client.getHeldKeys().remove(Keybind.parse(t.get(1)).getKeyCode());
				break;
			case "config":
				get(ConfigManager.class).setConfiguration("essentialsplus", t.get(1), rest(line, 2));
				break;
			case "snapshot":
				gameView.snapshot(content(), t.get(1));
				break;
			default:
				System.out.println("[host] unknown command: " + line);
		}
	}

	private void setState(GameState state)
	{
		client.setGameState(state);
		eventBus.post(new GameStateChanged(state));
	}

	private void login(String name, long accountHash, int world)
	{
		client.setLocalPlayer(new Player(name));
		client.getLocalPlayer().setTile(7, 5);
		client.setAccountHash(accountHash);
		enterWorld(world);
		setState(GameState.LOGGING_IN);
		setState(GameState.LOGGED_IN);
	}

	private void enterWorld(int id)
	{
		client.setWorld(id);
		net.runelite.http.api.worlds.World world = get(WorldService.class).getWorlds().findWorld(id);
		client.setWorldType(world == null ? EnumSet.noneOf(net.runelite.api.WorldType.class) : WorldUtil.toWorldTypes(world.getTypes()));
	}

	private void tick()
	{
		client.setTickCount(client.getTickCount() + 1);
		if (client.takeSwitcherRequest())
		{
			client.setSwitcherOpen(true);
		}
		eventBus.post(new GameTick());
		World hop = client.takeHopTarget();
		if (hop != null)
		{
			setState(GameState.HOPPING);
			client.setSwitcherOpen(false);
			enterWorld(hop.getId());
			System.out.println("[host] hopped to world " + hop.getId());
			setState(GameState.LOGGED_IN);
		}
	}

	private static Item item(String text)
	{
		String[] parts = text.split("x");
		return new Item(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
	}

	private void setContainer(int id, List<String> items)
	{
		Item[] slots = new Item[items.size()];
		for (int i = 0; i < slots.length; i++)
		{
			slots[i] = items.get(i).equals("-") ? null : item(items.get(i));
		}
		ItemContainer container = new ItemContainer(id, slots);
		client.setItemContainer(container);
		eventBus.post(new ItemContainerChanged(id, container));
	}

	private void equip(EquipmentInventorySlot slot, Item item)
	{
		ItemContainer worn = client.getItemContainer(EQUIPMENT);
		Item[] slots = worn == null ? new Item[14] : worn.getItems();
		slots[slot.getSlotIdx()] = item;
		ItemContainer container = new ItemContainer(EQUIPMENT, slots);
		client.setItemContainer(container);
		eventBus.post(new ItemContainerChanged(EQUIPMENT, container));
	}

	private NPC findNpc(String name)
	{
		for (NPC npc : client.getNpcs())
		{
			if (npc.getName().equalsIgnoreCase(name))
			{
				return npc;
			}
		}
		return null;
	}

	private void key(String text)
	{
		Keybind keybind = Keybind.parse(text);
		int modifiers = keybind.getModifiers();
		if (client.isKeyPressed(KeyEvent.VK_ALT))
		{
			modifiers |= InputEvent.ALT_DOWN_MASK;
		}
		Component source = gameView;
		KeyManager keyManager = get(KeyManager.class);
		long now = System.currentTimeMillis();
		keyManager.processKeyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, now, modifiers, keybind.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
		keyManager.processKeyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, now, modifiers, keybind.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
	}
}
