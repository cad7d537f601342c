/*
 * Drives AttackTimers and AttackStyles through script lines given to host.run, and checks both
 * their state and the pixels of the rendered game view. Each test starts a new host with the
 * plugin. Afterwards it stops the host and unsets the three config keys the tests change. Several
 * steps put a hitsplat and an animation in the same tick, in both orders, to check that blocks are
 * not counted as attacks.
 */
package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.client.StandInHost;
import net.runelite.client.config.ConfigManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AttackTimersTest
{
	/**
	 * These are the config keys that tests switch with "config" lines; stop unsets them so a value
	 * one test sets is not seen by the next.
	 */
	private static final String[] KEYS = {"attackTimer", "enemyAttackTimer", "enemyAttackStyle"};

	private StandInHost host;
	private AttackTimers timers;
	private AttackStyles styles;

	@Before
	public void start()
	{
		host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
		timers = host.get(AttackTimers.class);
		styles = host.get(AttackStyles.class);
	}

	@After
	public void stop()
	{
		host.stop();
		for (String key : KEYS)
		{
			host.get(ConfigManager.class).unsetConfiguration(EssentialsPlusConfig.GROUP, key);
		}
	}

	private void run(String... lines)
	{
		for (String line : lines)
		{
			host.run(line);
		}
	}

	private NPC npc(String name)
	{
		// Returns the first NPC with that name, or null if there is none, so names within one test
		// must not repeat.
		return host.get(Client.class).getNpcs().stream().filter(n -> n.getName().equals(name)).findFirst().orElse(null);
	}

	/** Pixels of about the colour in the 80 by 100 pixels above an actor's feet on a tile. */
	private int pixels(Color color, int tileX, int tileY)
	{
		BufferedImage frame = host.getGameView().frame();
		int count = 0;
		// With 32 px tiles, tile 7,5 spans x 200 to 279 and y 92 to 191.
		for (int x = tileX * 32 - 24; x < tileX * 32 + 56; x++)
		{
			for (int y = tileY * 32 - 68; y < tileY * 32 + 32; y++)
			{
				Color c = new Color(frame.getRGB(x, y));
				// Counts a pixel when the red, green and blue differences sum to less than 40, so
				// shaded edges of the colour also count.
				if (Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen())
					+ Math.abs(c.getBlue() - color.getBlue()) < 40)
				{
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void playerTimerCountsDownOverThePlayer()
	{
		run("login Alice 3901 301", "equip WEAPON 4587", "npc 3029 Goblin 8 5", "target Goblin", "anim 390");
		// With speed 4, remaining goes 4, 3, 2, 1, losing one per tick.
		for (int remaining = 4; remaining > 0; remaining--)
		{
			assertEquals(4, timers.playerTimer().speed);
			assertEquals(remaining, timers.playerTimer().remaining);
			run("tick");
		}
		assertEquals(0, timers.playerTimer().remaining);
		assertTrue(pixels(Color.GREEN, 7, 5) > 0);

		run("config attackTimer false");
		// Turning attackTimer off removes the drawing as well as the timer display.
		assertEquals(0, pixels(Color.GREEN, 7, 5));
	}

	@Test
	public void npcTimerLearnsSpeedFromTwoAttacks()
	{
		run("config enemyAttackTimer true", "login Alice 3902 301", "npc 3029 Goblin 9 5",
			"npc-target Goblin Alice", "npc-anim Goblin 999");
		// After one attack the speed is 4. The second attack five ticks later sets the speed to
		// that gap.
		assertEquals(4, timers.npcTimers().get(npc("Goblin")).speed);
		run("tick 5");
		assertEquals(0, timers.npcTimers().get(npc("Goblin")).remaining);

		run("npc-anim Goblin 999");
		AttackTimers.Timer t = timers.npcTimers().get(npc("Goblin"));
		assertEquals(5, t.speed);
		assertEquals(5, t.remaining);
		assertTrue(pixels(Color.ORANGE, 9, 5) > 0);

		// A second animation in a tick and blocks (hit first, or animation first) are no attacks.
		run("npc-anim Goblin 999", "tick 2", "hitsplat Goblin 3", "npc-anim Goblin 424",
			"tick", "npc-anim Goblin 424", "hitsplat Goblin 2");
		// The same Timer object is kept. Its remaining value only fell by the three ticks, from 5
		// to 2, so neither block restarted it.
		assertEquals(t, timers.npcTimers().get(npc("Goblin")));
		assertEquals(2, t.remaining);
		run("tick 2", "npc-anim Goblin 999");
		// Two more ticks make the gap 5 again, so the speed stays 5.
		assertEquals(5, timers.npcTimers().get(npc("Goblin")).speed);

		// The animation of its last attack stays an attack in a tick it is hit, in either order.
		run("tick 5", "hitsplat Goblin 1", "npc-anim Goblin 999");
		assertEquals(5, timers.npcTimers().get(npc("Goblin")).remaining);
		run("tick 5", "npc-anim Goblin 999", "hitsplat Goblin 1");
		assertEquals(5, timers.npcTimers().get(npc("Goblin")).remaining);
	}

	@Test
	public void adjacentNpcShowsMeleeForTenTicks()
	{
		run("config enemyAttackStyle true", "login Alice 3903 301", "npc 3029 Goblin 8 5",
			"npc-target Goblin Alice", "npc-anim Goblin 999", "tick 9");
		// Style is still shown after nine ticks and gone after the tenth.
		assertEquals(Map.of(npc("Goblin"), CombatStyle.MELEE), styles.current());
		assertTrue(pixels(CombatStyle.MELEE.color, 8, 5) > 0);

		run("tick");
		assertTrue(styles.current().isEmpty());
		assertEquals(0, pixels(CombatStyle.MELEE.color, 8, 5));
	}

	@Test
	public void playerTimerUsesWeaponSpeedAndStaysUntilReadyAndUntargeted()
	{
		run("login Alice 3904 301", "npc 3029 Goblin 8 5", "anim 390");
		// An attack animation with no target starts no timer.
		assertNull(timers.playerTimer());

		run("equip WEAPON 12926", "target Goblin", "anim 5061", "target nobody", "tick");
		// After the target is cleared, the timer counts down and is then dropped on the tick after
		// it reaches 1.
		assertEquals(1, timers.playerTimer().remaining);
		run("tick");
		assertNull(timers.playerTimer());

		run("unequip WEAPON", "target Goblin", "anim 422", "tick 6");
		// With no weapon the speed is 4. While targeted, the timer stays at 0 instead of going
		// away.
		assertEquals(4, timers.playerTimer().speed);
		assertEquals(0, timers.playerTimer().remaining);

		// The player's block (hit first, or animation first) restarts nothing; its attack animation does.
		run("hitsplat Alice 2", "anim 424", "tick", "anim 422", "hitsplat Alice 1");
		assertEquals(4, timers.playerTimer().remaining);
		run("tick 2", "anim 424", "hitsplat Alice 1");
		assertEquals(2, timers.playerTimer().remaining);
	}

	@Test
	public void npcsAreDroppedWhenTheyStopTargetingOrDespawn()
	{
		run("login Alice 3905 301", "npc 1 Goblin 9 5", "npc 2 Guard 5 5",
			"npc-target Goblin Alice", "npc-target Guard Alice", "npc-anim Goblin 999", "npc-anim Guard 999",
			"tick 2", "npc-target Goblin Guard", "npc-despawn Guard");
		// Retargeting one NPC and despawning the other clears both timers.
		assertTrue(timers.npcTimers().isEmpty());

		run("npc-anim Goblin 999");
		// Animations from an NPC not targeting the player are ignored.
		assertTrue(timers.npcTimers().isEmpty());
		run("npc-target Goblin Alice", "npc-anim Goblin 999");
		assertEquals(4, timers.npcTimers().get(npc("Goblin")).speed);

		run("npc-anim Goblin 426");
		assertEquals(CombatStyle.RANGED, styles.current().get(npc("Goblin")));
		run("npc-despawn Goblin");
		assertTrue(styles.current().isEmpty());

		run("npc 1 Goblin 8 5", "npc-target Goblin Alice", "npc-anim Goblin 999", "target Goblin", "anim 390", "logout");
		// Logging out clears the player timer, the NPC timers and the styles.
		assertNull(timers.playerTimer());
		assertTrue(timers.npcTimers().isEmpty() && styles.current().isEmpty());
	}

	@Test
	public void styleComesFromTheTableThenFromDistance()
	{
		run("login Alice 3906 301", "npc 1 Goblin 8 6", "npc-target Goblin Alice", "npc-anim Goblin 426");
		assertEquals(CombatStyle.RANGED, styles.current().get(npc("Goblin")));
		// A block, adjacent, keeps the style (hit first, or animation first).
		run("tick", "hitsplat Goblin 4", "npc-anim Goblin 424");
		assertEquals(CombatStyle.RANGED, styles.current().get(npc("Goblin")));
		run("tick", "npc-anim Goblin 711", "tick", "npc-anim Goblin 424", "hitsplat Goblin 4");
		assertEquals(CombatStyle.MAGIC, styles.current().get(npc("Goblin")));

		// After the NPC moves, this animation gives no style, so the entry is removed.
		run("tick", "npc-move Goblin 10 5", "npc-anim Goblin 999");
		assertTrue(styles.current().isEmpty());
	}
}
