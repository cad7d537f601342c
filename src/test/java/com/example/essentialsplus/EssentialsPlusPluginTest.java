package com.example.essentialsplus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.helpers.ItemCharges;
import com.example.essentialsplus.helpers.WorldHopTracker;
import java.util.List;
import net.runelite.client.RuneLite;
import net.runelite.client.StandInHost;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.externalplugins.ExternalPluginManager;
import net.runelite.client.input.KeyManager;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.Test;

public class EssentialsPlusPluginTest
{
	public static void main(String[] args) throws Exception
	{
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
		assertTrue(eventBus.isRegistered(itemCharges) && eventBus.isRegistered(tracker));
		assertFalse(host.get(OverlayManager.class).getOverlays().isEmpty());
		assertTrue(host.get(KeyManager.class).getListeners().size() >= 2);

		host.stop();
		assertFalse(eventBus.isRegistered(itemCharges) || eventBus.isRegistered(tracker));
		assertTrue(host.get(OverlayManager.class).getOverlays().isEmpty());
		assertTrue(host.get(KeyManager.class).getListeners().isEmpty());
	}
}
