/*
 * Checks the wiki HTML sanitizer: what it strips, how it rewrites links and heading anchors, which
 * image addresses it collects and how it sizes images to fit a width.
 */
package com.example.essentialsplus.wiki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class WikiHtmlTest {
	private static final String WIKI = "https://oldschool.runescape.wiki";

	@Test
	public void dropsScriptsStylesAndEditLinksMakesLinksAbsoluteAndNamesHeadingAnchors() {
		String html = "<style>.infobox{}</style><script>alert(1)</script>"
			+ "<h2><span class=\"mw-headline\" id=\"Drops\">Drops</span><span class=\"mw-editsection\">"
			+ "<span>[</span><a href=\"/w/Whip?action=edit&amp;section=1\">edit</a>]</span></h2>"
			+ "<p><a href=\"/w/Abyssal_demon#Drops\">demons</a> <a href=\"//example.org/a\">out</a> <a href=\"#Drops\">up</a></p>"
			+ "<div class=\"mw-heading\"><h3>Rare drops</h3></div>";
		String out = WikiHtml.sanitize(html, 200, null).html;

		// Testing for "edit" and "[" checks that the whole mw-editsection span goes, brackets and
		// link alike.
		assertFalse(out, out.contains("alert") || out.contains("infobox") || out.contains("edit") || out.contains("["));
		assertTrue(out, out.contains("<h2><a name=\"Drops\">Drops</a></h2><p>"));
		// This heading sits inside an mw-heading div and has no id, so it is expected unwrapped,
		// with an anchor named from its text and the space turned to an underscore.
		assertTrue(out, out.contains("<h3><a name=\"Rare_drops\">Rare drops</a></h3>"));
		assertTrue(out, out.contains("href=\"" + WIKI + "/w/Abyssal_demon#Drops\""));
		// A protocol-relative href gains "https:", while a bare fragment link stays relative so it
		// keeps pointing within the page.
		assertTrue(out, out.contains("href=\"https://example.org/a\""));
		assertTrue(out, out.contains("href=\"#Drops\""));
	}

	@Test
	public void listsImageSourcesAndScalesImagesDownToTheWidth() {
		String html = "<img src=\"/images/Whip.png?a=1&amp;b=2\" width=\"400\" height=\"100\" srcset=\"/images/Whip2.png 2x\">"
			+ "<img src=\"/images/Small.png\"><img src=\"/images/Whip.png?a=1&amp;b=2\" width=\"40\" height=\"10\">";
		BufferedImage small = new BufferedImage(50, 30, BufferedImage.TYPE_INT_ARGB);
		WikiHtml.Result result = WikiHtml.sanitize(html, 200, Map.of(WIKI + "/images/Small.png", small));

		// Whip.png appears twice but is listed once. Its &amp; entity is decoded in this list but
		// kept encoded in the HTML.
		assertEquals(List.of(WIKI + "/images/Whip.png?a=1&b=2", WIKI + "/images/Small.png"), result.images);
		// The 400x100 image is scaled to the 200-pixel width, and 200 / 400 halves both sides,
		// giving 200x50. The 40x10 copy is already narrower and keeps its size.
		assertTrue(result.html, result.html.contains("Whip.png?a=1&amp;b=2\" width=\"200\" height=\"50\">"));
		// Small.png has no size attributes, so its 50x30 comes from the image supplied in the map.
		assertTrue(result.html, result.html.contains("Small.png\" width=\"50\" height=\"30\">"));
		assertTrue(result.html, result.html.contains("width=\"40\" height=\"10\">"));
		assertFalse(result.html, result.html.contains("srcset"));
	}
}
