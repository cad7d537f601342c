/*
 * Tests for the wiki windows that show player stats and helper settings. Chat commands open
 * windows through the wiki controller, and the test polls each window's document text, read by
 * reflection on the Swing thread, until it holds what is expected. Clicks are sent as host mouse
 * events, either at rectangles from the window layout or at points found by scanning the document
 * view for a link. The saved hiscore tracking file is deleted before each test, so no tracked
 * player carries over.
 */
package com.example.essentialsplus.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.helpers.ItemCharges;

import java.awt.Point;
import java.awt.Rectangle;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import net.runelite.client.RuneLite;
import net.runelite.client.StandInHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PlayerToolsTest {
	private StandInHost host;
	private List<WikiWindow> windows;

	@Before
	public void start() throws Exception {
		Files.deleteIfExists(RuneLite.RUNELITE_DIR.toPath().resolve("plugin-data/essentialsplus/player-hiscores.json"));
		host = StandInHost.start(List.of(EssentialsPlusPlugin.class));
		// The test reads this list again after later commands, so it relies on it showing windows
		// opened afterwards.
		windows = host.get(WikiController.class).windows();
	}

	@After
	public void stop() {
		host.stop();
	}

	@Test
	public void statsShowsSkillsAndWornItemsAndTrackingShowsTheGain() throws Exception {
		host.run("::stats Nobody Here");
		await(() -> windows.size() == 1 && text(windows.get(0)).contains("Could not look up Nobody Here"));
		// A failed lookup leaves the window without a track button.
		assertNull(windows.get(0).layout().trackPlayer);

		host.run("hiscore \"Stat Tester\" attack 1000");
		host.run("player \"Stat Tester\" 9 5 4151 6585");
		host.run("::stats Stat Tester");
		await(() -> windows.size() == 1 && text(windows.get(0)).contains("Abyssal whip"));
		WikiWindow window = windows.get(0);
		assertEquals("Stats: Stat Tester", window.title);
		assertTrue(text(window), text(window).contains("Attack") && text(window).contains("5,500,000") && !text(window).contains("Zulrah"));

		Rectangle track = window.layout().trackPlayer;
		// Clicks 5 pixels inside the track button's rectangle, in window coordinates.
		host.run("mouse click " + (track.x + 5) + " " + (track.y + 5));
		// Tracking starts with a gain of +0. A new lookup after the stored value rises from 1000
		// to 5000 shows +4,000.
		await(() -> window.playerTracked && text(window).contains("+0"));
		host.run("hiscore \"Stat Tester\" attack 5000");
		host.run("::stats Stat Tester");
		await(() -> text(window).contains("+4,000"));
	}

	@Test
	public void helperSettingsToggleWeaponsAndResetTrackedCharges() throws Exception {
		ItemCharges charges = host.get(ItemCharges.class);
		host.run("config itemInformationChargesWeapons true");
		host.run("login Helper 6019 301");
		host.run("equip WEAPON 12006");
		host.run("chat GAMEMESSAGE Your abyssal tentacle has 100 charges left.");
		// With weapon charges on, the worn weapon has one value.
		assertEquals(1, charges.chargesFor(12006).size());
		host.run("::helpers");
		await(() -> windows.size() == 1 && text(windows.get(0)).contains("Weapons"));
		WikiWindow window = windows.get(0);

		clickLink(window, WikiWindow.HELPER_SETTINGS_LINK + "toggle:itemInformationChargesWeapons");
		// Turning weapons off leaves the weapon with no values.
		assertTrue(charges.chargesFor(12006).isEmpty());
		clickLink(window, WikiWindow.HELPER_SETTINGS_LINK + "reset:all");
		host.run("config itemInformationChargesWeapons true");
		// After reset:all, turning weapons back on shows "?" instead of the earlier 100.
		assertEquals("?", charges.chargesFor(12006).get(0).getText());
	}

	private void clickLink(WikiWindow window, String href) throws Exception {
		Point[] at = new Point[1];
		// The view is read on the Swing thread and the point is passed out through a one-slot
		// array.
		SwingUtilities.invokeAndWait(() -> {
			WikiDocumentView view = (WikiDocumentView) field(window, "view");
			Rectangle content = window.layout().content;
			// Scans the visible content in steps of 6 by 4 pixels from an inset of 2. The scroll
			// offset turns content points into document points for `linkAt`, and the point kept is
			// in window coordinates.
			for (int y = 2; y < content.height && at[0] == null; y += 4) {
				for (int x = 2; x < content.width && at[0] == null; x += 6) {
					if (href.equals(view.linkAt(x + window.scrollX, y + window.scrollY))) at[0] = new Point(content.x + x, content.y + y);
				}
			}
		});
		assertTrue("no link " + href, at[0] != null);
		host.run("mouse click " + at[0].x + " " + at[0].y);
	}

	private static String text(WikiWindow window) {
		String[] text = {""};
		try {
			SwingUtilities.invokeAndWait(() -> {
				Object view = field(window, "view");
				// Returns "" while no view or document exists yet, so `await` keeps polling
				// instead of failing.
				Document document = view == null ? null : (Document) field(view, "document");
				try {
					text[0] = document == null ? "" : document.getText(0, document.getLength());
				} catch (BadLocationException e) {
					throw new AssertionError(e);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return text[0];
	}

	private static Object field(Object owner, String name) {
		try {
			// `getDeclaredField` only finds fields declared on the object's own class, not on its
			// superclasses.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private void await(BooleanSupplier condition) {
		// Polls for up to 10 seconds. Each failed check lets the host sleep 20 ms so pending work
		// can run.
		long deadline = System.currentTimeMillis() + 10_000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			host.run("sleep 20");
		}
	}
}
