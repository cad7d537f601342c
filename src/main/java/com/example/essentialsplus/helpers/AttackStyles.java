package com.example.essentialsplus.helpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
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
import net.runelite.api.events.HitsplatApplied;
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
	/** Each NPC's last counted attack. */
	private final Map<NPC, Attack> attacks = new LinkedHashMap<>();
	/** Each NPC's last attack before the tick of its last counted one, for a block a later hitsplat shows. */
	private final Map<NPC, Attack> before = new HashMap<>();
	/** NPCs a hitsplat landed on this tick: their animations in it, other than their last attack's, are blocks. */
	private final Set<NPC> hitThisTick = new HashSet<>();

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
		Map<NPC, CombatStyle> styles = new LinkedHashMap<>();
		attacks.forEach((npc, attack) ->
		{
			if (attack.style != null && client.getTickCount() - attack.tick < RECENT_TICKS)
			{
				styles.put(npc, attack.style);
			}
		});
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
		Attack last = attacks.get(npc);
		int now = client.getTickCount();
		if (hitThisTick.contains(npc) && (last == null || last.animation != npc.getAnimation()))
		{
			return;
		}
		if (last == null || last.tick != now)
		{
			before.put(npc, last);
		}
		CombatStyle style = ANIMATIONS.get(npc.getAnimation());
		if (style == null && npc.getWorldLocation().distanceTo(me.getWorldLocation()) <= 1)
		{
			style = CombatStyle.MELEE;
		}
		attacks.put(npc, new Attack(now, npc.getAnimation(), style));
	}

	@Subscribe
	public void onHitsplatApplied(HitsplatApplied event)
	{
		Actor actor = event.getActor();
		if (actor instanceof NPC && hitThisTick.add((NPC) actor))
		{
			Attack previous = before.get(actor);
			// An attack counted earlier in this tick was the NPC's block, unless it repeats the last attack.
			attacks.computeIfPresent((NPC) actor, (npc, attack) -> attack.tick == client.getTickCount()
				&& (previous == null || previous.animation != attack.animation) ? previous : attack);
		}
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		hitThisTick.clear();
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		attacks.remove(event.getNpc());
		before.remove(event.getNpc());
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGIN_SCREEN || event.getGameState() == GameState.HOPPING)
		{
			attacks.clear();
			before.clear();
		}
	}

	private static final class Attack
	{
		final int tick;
		final int animation;
		/** Null when the animation is not in the table and the NPC was not adjacent. */
		final CombatStyle style;

		Attack(int tick, int animation, CombatStyle style)
		{
			this.tick = tick;
			this.animation = animation;
			this.style = style;
		}
	}
}
