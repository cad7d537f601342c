package com.example.essentialsplus.helpers;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.InteractingChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;

/**
 * Attack timers in game ticks: the local player's, from the worn weapon's speed, and those of NPCs
 * attacking the player, from the ticks between their last two attacks.
 */
@Singleton
public class AttackTimers
{
	private static final int DEFAULT_SPEED = 4;
	private static final long TICK_NANOS = 600_000_000L;

	private final Client client;
	private final ItemManager itemManager;
	private final Map<NPC, Timer> npcTimers = new LinkedHashMap<>();
	/** Actors a hitsplat landed on this tick: their animations in it, other than their last attack's, are blocks. */
	private final Set<Actor> hitThisTick = new HashSet<>();
	private Timer playerTimer;
	private long lastTickNanos;

	@Inject
	AttackTimers(Client client, ItemManager itemManager)
	{
		this.client = client;
		this.itemManager = itemManager;
	}

	public Timer playerTimer()
	{
		return playerTimer;
	}

	public Map<NPC, Timer> npcTimers()
	{
		return npcTimers;
	}

	/** Sets every timer's progress through the current tick. */
	public void onRender()
	{
		double progress = Math.min(1, (System.nanoTime() - lastTickNanos) / (double) TICK_NANOS);
		if (playerTimer != null)
		{
			playerTimer.tickProgress = progress;
		}
		for (Timer t : npcTimers.values())
		{
			t.tickProgress = progress;
		}
	}

	@Subscribe
	public void onGameTick(GameTick event)
	{
		lastTickNanos = System.nanoTime();
		hitThisTick.clear();
		if (playerTimer != null)
		{
			playerTimer.tick();
			Player me = client.getLocalPlayer();
			if (playerTimer.remaining == 0 && (me == null || me.getInteracting() == null))
			{
				playerTimer = null;
			}
		}
		for (Timer t : npcTimers.values())
		{
			t.tick();
		}
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		Actor actor = event.getActor();
		Player me = client.getLocalPlayer();
		if (me == null || actor.getAnimation() == -1)
		{
			return;
		}
		int now = client.getTickCount();
		if (actor == me)
		{
			if (me.getInteracting() != null && !isBlock(actor, playerTimer))
			{
				playerTimer = new Timer(weaponSpeed(), now, actor.getAnimation(), playerTimer);
			}
		}
		else if (actor instanceof NPC && actor.getInteracting() == me)
		{
			Timer last = npcTimers.get(actor);
			// A second animation in the tick of the last attack, or a block, is no new attack.
			if ((last != null && last.attackTick == now) || isBlock(actor, last))
			{
				return;
			}
			npcTimers.put((NPC) actor,
				new Timer(last == null ? DEFAULT_SPEED : now - last.attackTick, now, actor.getAnimation(), last));
		}
	}

	/** An animation in a tick a hitsplat landed on the actor is its block, unless it is its last attack's. */
	private boolean isBlock(Actor actor, Timer last)
	{
		return hitThisTick.contains(actor) && (last == null || last.animation != actor.getAnimation());
	}

	/** The timer before an attack counted this tick that a hitsplat now shows was a block. */
	private Timer undoBlock(Timer t)
	{
		boolean block = t != null && t.attackTick == client.getTickCount()
			&& (t.previous == null || t.previous.animation != t.animation);
		return block ? t.previous : t;
	}

	@Subscribe
	public void onHitsplatApplied(HitsplatApplied event)
	{
		Actor actor = event.getActor();
		if (hitThisTick.add(actor))
		{
			if (actor == client.getLocalPlayer())
			{
				playerTimer = undoBlock(playerTimer);
			}
			else if (actor instanceof NPC)
			{
				npcTimers.computeIfPresent((NPC) actor, (npc, t) -> undoBlock(t));
			}
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGIN_SCREEN || event.getGameState() == GameState.HOPPING)
		{
			playerTimer = null;
			npcTimers.clear();
		}
	}

	@Subscribe
	public void onInteractingChanged(InteractingChanged event)
	{
		if (event.getSource() instanceof NPC && event.getTarget() != client.getLocalPlayer())
		{
			npcTimers.remove(event.getSource());
		}
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		npcTimers.remove(event.getNpc());
	}

	private int weaponSpeed()
	{
		ItemContainer worn = client.getItemContainer(94);
		Item weapon = worn == null ? null : worn.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
		ItemStats stats = weapon == null ? null : itemManager.getItemStats(weapon.getId());
		return stats == null || stats.getEquipment() == null ? DEFAULT_SPEED : stats.getEquipment().getAspeed();
	}

	public static final class Timer
	{
		/** Ticks between attacks. */
		public final int speed;
		/** Ticks until the next attack; 0 when ready. */
		public int remaining;
		/** How far the current tick has run, 0 to 1. */
		public double tickProgress;
		final int attackTick;
		final int animation;
		/** The timer this one replaced, until the next tick. */
		Timer previous;

		Timer(int speed, int attackTick, int animation, Timer previous)
		{
			this.speed = speed;
			this.remaining = speed;
			this.attackTick = attackTick;
			this.animation = animation;
			this.previous = previous;
		}

		void tick()
		{
			remaining = Math.max(0, remaining - 1);
			previous = null;
		}
	}
}
