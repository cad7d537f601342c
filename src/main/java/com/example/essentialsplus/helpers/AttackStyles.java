package com.example.essentialsplus.helpers;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.NpcDespawned;
import net.runelite.client.eventbus.Subscribe;

/** The combat style of each NPC's last attack on the local player within the last 10 ticks. */
@Singleton
public class AttackStyles
{
	private static final int RECENT_TICKS = 10;
	private static final Map<Integer, CombatStyle> ANIMATIONS = new HashMap<>();

	static
	{
		put(CombatStyle.MELEE, 245, 386, 390, 395, 401, 422, 423, 428, 440, 1203, 1658, 8056, 9963);
		put(CombatStyle.RANGED, 426, 5061, 9858, 9964, 10023);
		put(CombatStyle.MAGIC, 708, 710, 711, 811, 1162, 1167, 7855, 9493, 10501, 11430);
	}

	private final Client client;
	private final Map<NPC, CombatStyle> styles = new LinkedHashMap<>();
	private final Map<NPC, Integer> attackTicks = new HashMap<>();

	@Inject
	AttackStyles(Client client)
	{
		this.client = client;
	}

	private static void put(CombatStyle style, int... animations)
	{
		for (int animation : animations)
		{
			ANIMATIONS.put(animation, style);
		}
	}

	public Map<NPC, CombatStyle> current()
	{
		return styles;
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		Actor actor = event.getActor();
		Player me = client.getLocalPlayer();
		if (!(actor instanceof NPC) || me == null || actor.getInteracting() != me || actor.getAnimation() == -1)
		{
			return;
		}
		NPC npc = (NPC) actor;
		attackTicks.put(npc, client.getTickCount());
		CombatStyle style = ANIMATIONS.get(npc.getAnimation());
		if (style == null && npc.getWorldLocation().distanceTo(me.getWorldLocation()) <= 1)
		{
			style = CombatStyle.MELEE;
		}
		if (style != null)
		{
			styles.put(npc, style);
		}
		else
		{
			styles.remove(npc);
		}
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		int now = client.getTickCount();
		attackTicks.values().removeIf(tick -> now - tick >= RECENT_TICKS);
		styles.keySet().retainAll(attackTicks.keySet());
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		styles.remove(event.getNpc());
		attackTicks.remove(event.getNpc());
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGIN_SCREEN || event.getGameState() == GameState.HOPPING)
		{
			styles.clear();
			attackTicks.clear();
		}
	}
}
