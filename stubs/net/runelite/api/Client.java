// Stand-in for the RuneLite client API (host program): the game client's state, set by the
// stand-in host's session commands (net.runelite.client.StandInHost).
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.inject.Singleton;
import net.runelite.api.widgets.Widget;

@Singleton
public class Client
{
	/** The world switcher's component, shown once the switcher has opened. */
	public static final int WORLD_SWITCHER = 4522002;

	private GameState gameState = GameState.LOGIN_SCREEN;
	private long accountHash = -1L;
	private int world = 301;
	private EnumSet<WorldType> worldType = EnumSet.noneOf(WorldType.class);
	private Player localPlayer;
	private int tickCount;
	private final Map<Integer, Integer> varbits = new HashMap<>();
	private final Map<Integer, ItemContainer> containers = new HashMap<>();
	private final Map<Skill, Integer> realLevels = new HashMap<>();
	private final Map<Skill, Integer> experience = new HashMap<>();
	private final List<Friend> friends = new ArrayList<>();
	private final List<NPC> npcs = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final List<Player> players = new java.util.concurrent.CopyOnWriteArrayList<>();
	private final List<MenuEntry> menuEntries = new ArrayList<>();
	private final Set<Integer> heldKeys = new HashSet<>();
	private boolean switcherRequested;
	private boolean switcherOpen;
	private World hopTarget;
	private java.util.function.IntFunction<ItemComposition> itemDefinitions = id -> new ItemComposition(id, "null", 0);

	public GameState getGameState()
	{
		return gameState;
	}

	public void setGameState(GameState gameState)
	{
		this.gameState = gameState;
	}

	public long getAccountHash()
	{
		return accountHash;
	}

	public void setAccountHash(long accountHash)
	{
		this.accountHash = accountHash;
	}

	public int getWorld()
	{
		return world;
	}

	public void setWorld(int world)
	{
		this.world = world;
	}

	public EnumSet<WorldType> getWorldType()
	{
		return worldType;
	}

	public void setWorldType(EnumSet<WorldType> worldType)
	{
		this.worldType = worldType;
	}

	public Player getLocalPlayer()
	{
		return localPlayer;
	}

	public void setLocalPlayer(Player localPlayer)
	{
		this.localPlayer = localPlayer;
	}

	public int getTickCount()
	{
		return tickCount;
	}

	public void setTickCount(int tickCount)
	{
		this.tickCount = tickCount;
	}

	public int getVarbitValue(int varbit)
	{
		return varbits.getOrDefault(varbit, 0);
	}

	public void setVarbit(int varbit, int value)
	{
		varbits.put(varbit, value);
	}

	public ItemContainer getItemContainer(int id)
	{
		return containers.get(id);
	}

	public void setItemContainer(ItemContainer container)
	{
		containers.put(container.getId(), container);
	}

	public void setItemDefinitions(java.util.function.IntFunction<ItemComposition> itemDefinitions)
	{
		this.itemDefinitions = itemDefinitions;
	}

	public ItemComposition getItemDefinition(int id)
	{
		return itemDefinitions.apply(id);
	}

	public int getRealSkillLevel(Skill skill)
	{
		return realLevels.getOrDefault(skill, skill == Skill.HITPOINTS ? 10 : 1);
	}

	public void setRealSkillLevel(Skill skill, int level)
	{
		realLevels.put(skill, level);
	}

	public int getSkillExperience(Skill skill)
	{
		return experience.getOrDefault(skill, skill == Skill.HITPOINTS ? Experience.getXpForLevel(10) : 0);
	}

	public void setSkillExperience(Skill skill, int xp)
	{
		experience.put(skill, xp);
		realLevels.put(skill, Math.min(99, Experience.getLevelForXp(xp)));
	}

	public void clearSkills()
	{
		experience.clear();
		realLevels.clear();
	}

	public int getTotalLevel()
	{
		int total = 0;
		for (Skill skill : Skill.values())
		{
			total += getRealSkillLevel(skill);
		}
		return total;
	}

	public List<NPC> getNpcs()
	{
		return npcs;
	}

	/** The other players in the scene. */
	public List<Player> getPlayers()
	{
		return players;
	}

	public NameableContainer<Friend> getFriendContainer()
	{
		return new NameableContainer<>(friends, Friend::getName);
	}

	public List<Friend> getFriends()
	{
		return friends;
	}

	/** Adds an entry to the open menu; the index is accepted as the client's is, -1 being the top. */
	public MenuEntry createMenuEntry(int index)
	{
		MenuEntry entry = new MenuEntry();
		// The index is ignored and every entry is appended at the end of the list, whereas the
		// RuneLite client inserts the entry at the given index.
		menuEntries.add(entry);
		return entry;
	}

	public List<MenuEntry> getMenuEntries()
	{
		return menuEntries;
	}

	public boolean isKeyPressed(int keyCode)
	{
		return heldKeys.contains(keyCode);
	}

	public Set<Integer> getHeldKeys()
	{
		return heldKeys;
	}

	public World createWorld()
	{
		return new World();
	}

	/** The switcher opens on the next tick, as in the game. */
	public void openWorldHopper()
	{
		switcherRequested = true;
	}

	public boolean takeSwitcherRequest()
	{
		boolean requested = switcherRequested;
		switcherRequested = false;
		return requested;
	}

	public void setSwitcherOpen(boolean switcherOpen)
	{
		this.switcherOpen = switcherOpen;
	}

	public Widget getWidget(int componentId)
	{
		// Any other component id, or the switcher before it has opened, gives null here, whereas
		// the RuneLite client returns a widget for any loaded interface.
		return componentId == WORLD_SWITCHER && switcherOpen ? new Widget(componentId) : null;
	}

	/** Hops once the current tick's events have run; the host then posts HOPPING and LOGGED_IN. */
	public void hopToWorld(World world)
	{
		hopTarget = world;
	}

	public World takeHopTarget()
	{
		World target = hopTarget;
		hopTarget = null;
		return target;
	}

	/** The game view's size (the stand-in's fixed 765x503 view). */
	public int getCanvasWidth()
	{
		return 765;
	}

	public int getCanvasHeight()
	{
		return 503;
	}
}
