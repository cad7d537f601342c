/*
 * Lays out sanitized wiki HTML at 300 pixels wide and checks that the document view's section
 * list, anchor lookup and link hit-testing all agree with where the page is drawn.
 */
package com.example.essentialsplus.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WikiDocumentViewTest {
	@Test
	public void sectionsAnchorsAndLinksAreWhereThePageDrawsThem() throws Exception {
		// The last h2 has no id, yet its section is expected to carry the anchor "Three", taken
		// from its heading text.
		String html = WikiHtml.sanitize("<p><a href=\"/w/Slayer\">Slayer</a> is a skill.</p>"
			+ "<h2 id=\"One\">One</h2><p>a</p><h3 id=\"Two_b\">Two b</h3><p>b</p><h2>Three</h2><p>c</p>", 300, null).html;
		WikiDocumentView view = new WikiDocumentView();
		view.setDocument(WikiDocumentView.buildDocument(html, WikiApi.pageUrl("Test"), Map.of()), 300);

		List<WikiWindow.Section> sections = view.sections();
		assertEquals(3, sections.size());
		assertSection(sections.get(0), "One", "One", 2);
		assertSection(sections.get(1), "Two b", "Two_b", 3);
		assertSection(sections.get(2), "Three", "Three", 2);
		assertTrue(0 < sections.get(0).y && sections.get(0).y < sections.get(1).y && sections.get(1).y < sections.get(2).y);
		assertTrue(sections.get(2).y < view.height());
		assertEquals(sections.get(1).y, view.anchorY("Two_b"));
		assertEquals(-1, view.anchorY("Missing"));

		// The point (12, 12) falls on the opening "Slayer" link, whose relative href is expected
		// back as an absolute wiki URL. The right end of that line and a point just below the
		// first heading hold no link.
		assertEquals("https://oldschool.runescape.wiki/w/Slayer", view.linkAt(12, 12));
		assertNull(view.linkAt(view.contentWidth() - 5, 12));
		assertNull(view.linkAt(12, sections.get(0).y + 2));
	}

	private static void assertSection(WikiWindow.Section section, String title, String anchor, int level) {
		assertEquals(title, section.title);
		assertEquals(anchor, section.anchor);
		assertEquals(level, section.level);
	}
}
