/*
 * Checks that starting the plugin in a StandInHost registers four helpers on the event bus, adds
 * four overlays and one toolbar button, and registers at least two key listeners. It also checks
 * that stopping removes all of these. main is separate: it starts the full client with the plugin
 * loaded as built-in.
 */
package com.example.essentialsplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.helpers.AttackTimers;
import com.example.essentialsplus.helpers.ItemCharges;
import com.example.essentialsplus.helpers.WorldHopTracker;
import com.example.essentialsplus.skills.SkillStore;
import java.util.List;
import net.runelite.client.RuneLite;
import net.runelite.client.StandInHost;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.externalplugins.ExternalPluginManager;
import net.runelite.client.input.KeyManager;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.Test;

public class EssentialsPlusPluginTest
{
	public static void main(String[] args) throws Exception
	{
		// The plugin has to be registered before RuneLite.main starts the client so it loads with
		// it.
		ExternalPluginManager.loadBuiltin(EssentialsPlusPlugin.class);
		RuneLite.main(args);
	}

	@Test
	public void startsAndStopsCleanly()
	{
		StandInHost host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
		EventBus eventBus = host.get(EventBus.class);
		ItemCharges itemCharges = host.get(ItemCharges.class);
		WorldHopTracker tracker = host.get(WorldHopTracker.class);
		Object[] parts = {itemCharges, tracker, host.get(AttackTimers.class), host.get(SkillStore.class)};
		for (Object part : parts)
		{
			assertTrue(eventBus.isRegistered(part));
		}
		// These are exact counts, so adding an overlay or a toolbar button to the plugin means
		// updating this test.
		assertEquals(4, host.get(OverlayManager.class).getOverlays().size());
		assertEquals(1, host.get(ClientToolbar.class).getButtons().size());
		assertTrue(host.get(KeyManager.class).getListeners().size() >= 2);

		host.stop();
		// The helper objects fetched before stop are the ones checked, so each must have
		// unregistered itself.
		for (Object part : parts)
		{
			assertFalse(eventBus.isRegistered(part));
		}
		assertTrue(host.get(OverlayManager.class).getOverlays().isEmpty());
		assertTrue(host.get(ClientToolbar.class).getButtons().isEmpty());
		assertTrue(host.get(KeyManager.class).getListeners().isEmpty());
	}
}
