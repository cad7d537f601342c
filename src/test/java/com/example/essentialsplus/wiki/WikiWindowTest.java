package com.example.essentialsplus.wiki;

import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusPlugin;

import java.awt.Rectangle;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.runelite.client.StandInHost;
import net.runelite.client.WikiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class WikiWindowTest {
	private static WikiServer server;

	@BeforeClass
	public static void serve() throws Exception {
		server = WikiServer.start(Paths.get("stubs/data/wiki"));
		// The server address is published through a system property before any test runs, and
		// stopServing clears it so it does not outlive this class.
		System.setProperty(WikiServer.ADDRESS_PROPERTY, server.address());
	}

	@AfterClass
	public static void stopServing() {
		System.clearProperty(WikiServer.ADDRESS_PROPERTY);
		server.stop();
	}

	@Test
	public void wikiCommandOpensAPageALinkOpensAnotherAndBackReturns() {
		StandInHost host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
		try {
			List<WikiWindow> windows = host.get(WikiController.class).windows();
			host.run("::wiki abyssal whip");
			await(host, () -> windows.size() == 1 && shows(windows.get(0), "Abyssal whip"));
			WikiWindow window = windows.get(0);

			// The page starts with a link to "Abyssal demon".
			Rectangle content = window.layout().content;
			// Clicks 20 pixels right of and 12 below the content area's corner, where that first
			// link is drawn.
			host.run("mouse click " + (content.x + 20) + " " + (content.y + 12));
			await(host, () -> shows(window, "Abyssal demon"));

			Rectangle back = window.layout().back;
			host.run("mouse click " + (back.x + 5) + " " + (back.y + 5));
			// Going back to the first page must also leave no earlier page to return to, so
			// canGoBack has to be false.
			await(host, () -> shows(window, "Abyssal whip") && !window.canGoBack);
		} finally {
			host.stop();
		}
	}

	private static boolean shows(WikiWindow window, String title) {
		// All four conditions must hold, so a window that is still loading or showing a status
		// message keeps await polling.
		return window.isOpen() && window.status == null && title.equals(window.title) && window.frame != null;
	}

	private static void await(StandInHost host, BooleanSupplier condition) {
		// Advances the host 20 ms per check for at most 10 seconds of wall-clock time, then fails
		// with "timed out".
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			host.run("sleep 20");
		}
	}
}
