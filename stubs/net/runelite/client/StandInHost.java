// Stand-in for the RuneLite client (host program) and the game that feeds it: loads the plugins in
// a Guice injector, starts them, and plays a session script, one command a line, each setting the
// stand-in client's state and posting the event that the game would cause. All of it runs on
// Swing's event thread, which is the stand-in's client thread. README.md lists the commands.
package net.runelite.client;

import com.google.inject.Guice;
import com.google.inject.Injector;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import net.runelite.api.Actor;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Friend;
import net.runelite.api.GameState;
import net.runelite.api.HeadIcon;
import net.runelite.api.Hitsplat;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.World;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.CommandExecuted;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.InteractingChanged;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.events.MenuEntryAdded;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.Keybind;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.WorldService;
import net.runelite.client.input.KeyManager;
import net.runelite.client.input.MouseManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.ui.PluginPanel;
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
	private long lastAccount = -1L;
	// each account's xp as the game holds it, and the xp set while logged out, for the next login
	private final Map<Long, Map<Skill, Integer>> accountXp = new HashMap<>();
	private final Map<Skill, Integer> nextLoginXp = new EnumMap<>(Skill.class);
	private int mouseButtons; // the buttons a session's mouse holds down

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
				// As the client does, a started plugin receives events itself.
				host.eventBus.register(plugin);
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
				eventBus.unregister(plugins.get(i));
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
		if (name.startsWith("::"))
		{
			String[] words = line.substring(2).trim().split("\\s+");
			eventBus.post(new CommandExecuted(words[0], Arrays.copyOfRange(words, 1, words.length)));
			return;
		}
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
				eventBus.post(new InteractingChanged(client.getLocalPlayer(), client.getLocalPlayer().getInteracting()));
				break;
			case "npc-move":
				findNpc(t.get(1)).setTile(Integer.parseInt(t.get(2)), Integer.parseInt(t.get(3)));
				break;
			case "npc-target":
				NPC source = findNpc(t.get(1));
				source.setInteracting(findActor(t.get(2)));
				eventBus.post(new InteractingChanged(source, source.getInteracting()));
				break;
			case "npc-anim":
				NPC animated = findNpc(t.get(1));
				animated.setAnimation(Integer.parseInt(t.get(2)));
				eventBus.post(new AnimationChanged(animated));
				break;
			case "npc-despawn":
				NPC gone = findNpc(t.get(1));
				client.getNpcs().remove(gone);
				eventBus.post(new NpcDespawned(gone));
				if (client.getLocalPlayer() != null && client.getLocalPlayer().getInteracting() == gone)
				{
					client.getLocalPlayer().setInteracting(null);
					eventBus.post(new InteractingChanged(client.getLocalPlayer(), null));
				}
				break;
			case "hitsplat":
				eventBus.post(new HitsplatApplied(findActor(t.get(1)), new Hitsplat(Integer.parseInt(t.get(2)))));
				break;
			case "overhead":
				client.getLocalPlayer().setOverheadIcon(t.get(1).equalsIgnoreCase("none") ? null : HeadIcon.valueOf(t.get(1).toUpperCase(Locale.ROOT)));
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
			case "stat":
				Skill statSkill = Skill.valueOf(t.get(1).toUpperCase(Locale.ROOT));
				int statXp = Integer.parseInt(t.get(2));
				if (client.getGameState() != GameState.LOGGED_IN)
				{
					nextLoginXp.put(statSkill, statXp);
					break;
				}
				accountXp.computeIfAbsent(client.getAccountHash(), k -> new EnumMap<>(Skill.class)).put(statSkill, statXp);
				client.setSkillExperience(statSkill, statXp);
				eventBus.post(new StatChanged(statSkill, client.getSkillExperience(statSkill)));
				break;
			case "panel-click":
				panelClick(Integer.parseInt(t.get(1)), Integer.parseInt(t.get(2)), t.size() > 3 && t.get(3).equalsIgnoreCase("right"));
				break;
			case "popup":
				popup(t.get(1));
				break;
			case "snapshot":
				gameView.snapshot(content(), t.get(1));
				break;
			case "mouse":
				mouse(t);
				break;
			case "player":
				Player other = new Player(t.get(1));
				other.setTile(Integer.parseInt(t.get(2)), Integer.parseInt(t.get(3)));
				int[] worn = t.subList(4, t.size()).stream().mapToInt(id -> Integer.parseInt(id) + net.runelite.api.PlayerComposition.ITEM_OFFSET).toArray();
				other.setPlayerComposition(() -> worn);
				client.getPlayers().removeIf(p -> p.getName().equalsIgnoreCase(other.getName()));
				client.getPlayers().add(other);
				break;
			case "chatbox-input":
				if (!get(net.runelite.client.game.chatbox.ChatboxPanelManager.class).answer(rest(line, 1)))
				{
					System.out.println("[host] no chatbox prompt is open");
				}
				break;
			case "hiscore":
				get(net.runelite.client.hiscore.HiscoreClient.class).setExperience(t.get(1),
					net.runelite.client.hiscore.HiscoreSkill.valueOf(t.get(2).toUpperCase(Locale.ROOT)), Long.parseLong(t.get(3)));
				break;
			default:
				System.out.println("[host] unknown command: " + line);
		}
	}

	/**
	 * mouse press|release|click X Y [left|middle|right], mouse drag|move X Y, mouse wheel X Y NOTCHES [shift]:
	 * the mouse on the game view. A frame is painted first, as the client paints one before the next event.
	 */
	private void mouse(List<String> t)
	{
		String action = t.get(1).toLowerCase(Locale.ROOT);
		int x = Integer.parseInt(t.get(2));
		int y = Integer.parseInt(t.get(3));
		MouseManager mouseManager = get(MouseManager.class);
		gameView.frame();
		long now = System.currentTimeMillis();
		if (action.equals("wheel"))
		{
			int modifiers = t.size() > 5 && t.get(5).equalsIgnoreCase("shift") ? InputEvent.SHIFT_DOWN_MASK : 0;
			mouseManager.processMouseWheel(new MouseWheelEvent(gameView, MouseEvent.MOUSE_WHEEL, now, modifiers, x, y, 0, false,
				MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, Integer.parseInt(t.get(4))));
			return;
		}
		String which = t.size() > 4 ? t.get(4).toLowerCase(Locale.ROOT) : "left";
		int button = which.equals("middle") ? MouseEvent.BUTTON2 : which.equals("right") ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int mask = InputEvent.getMaskForButton(button);
		switch (action)
		{
			case "press":
				mouseButtons |= mask;
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_PRESSED, now, mouseButtons, x, y, 1, false, button));
				break;
			case "release":
				mouseButtons &= ~mask;
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_RELEASED, now, mouseButtons, x, y, 1, false, button));
				break;
			case "click":
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_PRESSED, now, mask, x, y, 1, false, button));
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_RELEASED, now, 0, x, y, 1, false, button));
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_CLICKED, now, 0, x, y, 1, false, button));
				break;
			case "drag":
				// A drag with no button held is sent as if the left button were down, whereas AWT
				// only posts drag events while some button is pressed.
				int held = mouseButtons != 0 ? mouseButtons : InputEvent.BUTTON1_DOWN_MASK;
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_DRAGGED, now, held, x, y, 0, false, MouseEvent.NOBUTTON));
				break;
			case "move":
				mouseManager.process(new MouseEvent(gameView, MouseEvent.MOUSE_MOVED, now, 0, x, y, 0, false, MouseEvent.NOBUTTON));
				break;
			default:
				System.out.println("[host] unknown mouse action: " + action);
		}
	}

	private void setState(GameState state)
	{
		client.setGameState(state);
		eventBus.post(new GameStateChanged(state));
	}

	private void login(String name, long accountHash, int world)
	{
		if (accountHash != lastAccount)
		{
			// Another account has skills of its own.
			client.clearSkills();
			lastAccount = accountHash;
		}
		client.setLocalPlayer(new Player(name));
		client.getLocalPlayer().setTile(7, 5);
		client.setAccountHash(accountHash);
		enterWorld(world);
		setState(GameState.LOGGING_IN);
		setState(GameState.LOGGED_IN);
		// As the game does, each skill's xp arrives after LOGGED_IN, one at a time, then a tick passes.
		Map<Skill, Integer> xp = accountXp.computeIfAbsent(accountHash, k -> new EnumMap<>(Skill.class));
		xp.putAll(nextLoginXp);
		nextLoginXp.clear();
		for (Map.Entry<Skill, Integer> e : xp.entrySet())
		{
			client.setSkillExperience(e.getKey(), e.getValue());
			eventBus.post(new StatChanged(e.getKey(), e.getValue()));
		}
		tick();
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

	/** Clicks the side bar's panel at a point of the panel, laid out as a snapshot lays it out. */
	private void panelClick(int x, int y, boolean right)
	{
		JPanel root = content();
		root.setSize(root.getPreferredSize());
		layoutTree(root);
		PluginPanel panel = findPanel(root);
		Component target = SwingUtilities.getDeepestComponentAt(panel, x, y);
		Point p = SwingUtilities.convertPoint(panel, x, y, target);
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		long now = System.currentTimeMillis();
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_PRESSED, now, mask, p.x, p.y, 1, right, button));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_RELEASED, now, 0, p.x, p.y, 1, false, button));
		target.dispatchEvent(new MouseEvent(target, MouseEvent.MOUSE_CLICKED, now, 0, p.x, p.y, 1, false, button));
		Point origin = SwingUtilities.convertPoint(panel, 0, 0, root);
		System.out.println("[host] panel-click " + x + " " + y + ": " + target.getClass().getSimpleName()
			+ " (the panel is at " + origin.x + "," + origin.y + " in a snapshot)");
	}

	private static void layoutTree(Container container)
	{
		container.doLayout();
		for (Component child : container.getComponents())
		{
			if (child instanceof Container)
			{
				layoutTree((Container) child);
			}
		}
	}

	private static PluginPanel findPanel(Container container)
	{
		for (Component child : container.getComponents())
		{
			PluginPanel found = child instanceof PluginPanel ? (PluginPanel) child
				: child instanceof Container ? findPanel((Container) child) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Clicks the button or item with a text in the open popup, or picks the entry of an open combo box. */
	private void popup(String text)
	{
		MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
		if (path.length == 0 || !(path[0] instanceof JPopupMenu))
		{
			System.out.println("[host] no popup is open (popups need the window: run without --headless)");
			return;
		}
		JPopupMenu menu = (JPopupMenu) path[0];
		if (menu.getInvoker() instanceof JComboBox)
		{
			JComboBox<?> combo = (JComboBox<?>) menu.getInvoker();
			for (int i = 0; i < combo.getItemCount(); i++)
			{
				if (String.valueOf(combo.getItemAt(i)).equals(text))
				{
					combo.setSelectedIndex(i);
					combo.hidePopup();
					return;
				}
			}
		}
		List<String> texts = new ArrayList<>();
		AbstractButton b = findButton(menu, text, texts);
		if (b != null)
		{
			b.doClick();
			return;
		}
		System.out.println("[host] no \"" + text + "\" in the popup: " + texts);
	}

	private static AbstractButton findButton(Container container, String text, List<String> texts)
	{
		for (Component child : container.getComponents())
		{
			if (child instanceof AbstractButton)
			{
				texts.add(((AbstractButton) child).getText());
				if (text.equals(((AbstractButton) child).getText()))
				{
					return (AbstractButton) child;
				}
			}
			AbstractButton found = child instanceof Container ? findButton((Container) child, text, texts) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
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

	/** The local player when the name is theirs, else the NPC of that name. */
	private Actor findActor(String name)
	{
		Player player = client.getLocalPlayer();
		return player != null && player.getName().equalsIgnoreCase(name) ? player : findNpc(name);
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
		// Only a press and a release are sent, with no character, so no KEY_TYPED event follows as
		// it would in AWT for a key that produces a character.
		keyManager.processKeyPressed(new KeyEvent(source, KeyEvent.KEY_PRESSED, now, modifiers, keybind.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
		keyManager.processKeyReleased(new KeyEvent(source, KeyEvent.KEY_RELEASED, now, modifiers, keybind.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
	}
}
