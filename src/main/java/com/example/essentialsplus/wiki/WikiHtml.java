/*
 * Rewrites an HTML fragment in one left-to-right pass and collects its image sources along the
 * way. sanitize copies text runs, skips comments and declarations, and hands each tag to tagEnd
 * and parseTag to get its name and decoded attributes. The tag is then dropped, folded into a
 * heading, rebuilt by appendImage, or re-emitted by appendTag with escaped values. absolute
 * rebases addresses on WikiApi.WIKI, while decode and escape turn entity text into plain text and
 * back. Result pairs the output with each distinct image source in first-seen order.
 */
package com.example.essentialsplus.wiki;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Makes the wiki API's HTML fit for Swing's HTML renderer. */
final class WikiHtml {
	private static final Pattern TAG_NAME = Pattern.compile("</?([a-zA-Z][a-zA-Z0-9]*)");
	/**
	 * Group 1 is the attribute name; groups 2, 3 and 4 hold a double-quoted, single-quoted or bare
	 * value. A bare attribute such as disabled leaves all three null.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>\"']+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");
	/**
	 * Matches decimal, hex and named entities only when they end in a semicolon; anything else,
	 * such as "&amp" with no semicolon, passes through decode unchanged.
	 */
	private static final Pattern ENTITY = Pattern.compile("&(#[0-9]+|#[xX][0-9a-fA-F]+|[a-zA-Z]+);");
	private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");
	private static final Pattern HEADING = Pattern.compile("h[1-6]");
	private static final Set<String> DROPPED = Set.of("script", "style", "noscript", "link", "meta");

	private WikiHtml() {
	}

	static final class Result {
		final String html;
		final List<String> images; // every image source, absolute, in page order

		Result(String html, List<String> images) {
			this.html = html;
			this.images = images;
		}
	}

	/** One tag as read: its lower-case name, whether it closes, and its attributes (values decoded). */
	private static final class Tag {
		String name;
		boolean end;
		boolean selfClosing;
		/**
		 * Name and value pairs in source order, so appendTag re-emits them in that order.
		 * Duplicates are kept, and get returns the first. The value is null for a bare attribute.
		 */
		final List<String[]> attributes = new ArrayList<>();

		String get(String key) {
			for (String[] a : attributes) {
				if (a[0].equals(key)) return a[1];
			}
			return null;
		}
	}

	/**
	 * Drops scripts, styles and edit links, makes links and image sources absolute on the wiki's
	 * address, names each heading's anchor, and scales images down to imageWidth. images holds the
	 * loaded images by source (null when none are loaded yet); their sizes stand in for missing ones.
	 */
	static Result sanitize(String fragment, int imageWidth, Map<String, BufferedImage> images) {
		StringBuilder out = new StringBuilder(fragment.length());
		Set<String> sources = new LinkedHashSet<>();
		String heading = null;           // the open heading's tag name
		String headingId = null;
		// Collects the open heading's text instead of out; it is set whenever heading is non-null.
		StringBuilder headingText = null;
		int skipSpans = 0;               // depth inside an edit-section span
		int i = 0;
		int n = fragment.length();
		while (i < n) {
			char c = fragment.charAt(i);
			// Text runs up to the next '<' (or to the end). They are dropped inside an
			// edit-section span and buffered while a heading is open.
			if (c != '<') {
				int next = fragment.indexOf('<', i);
				if (next < 0) next = n;
				String text = fragment.substring(i, next);
				i = next;
				if (skipSpans > 0) continue;
				if (heading != null) headingText.append(text);
				else out.append(text);
				continue;
			}
			if (fragment.startsWith("<!--", i)) {
				int end = fragment.indexOf("-->", i + 4);
				// An unterminated comment swallows the rest of the fragment.
				i = end < 0 ? n : end + 3;
				continue;
			}
			// The region plus lookingAt require the tag name to start right at the '<'.
			Matcher name = TAG_NAME.matcher(fragment).region(i, n);
			if (!name.lookingAt()) {
				// Declarations and processing instructions such as <!DOCTYPE ...> or <?xml ...>
				// are skipped up to the next '>'.
				if (i + 1 < n && (fragment.charAt(i + 1) == '!' || fragment.charAt(i + 1) == '?')) {
					int end = fragment.indexOf('>', i);
					i = end < 0 ? n : end + 1;
					continue;
				}
				// A '<' that starts no tag, as in "a < b", is escaped so the renderer does not
				// read a tag.
				if (skipSpans == 0) (heading != null ? headingText : out).append("&lt;");
				i++;
				continue;
			}
			// tagEnd ignores '>' inside quotes, so title="a>b" does not end the tag early.
			int close = tagEnd(fragment, name.end());
			Tag tag = parseTag(fragment.substring(i, close + 1), name.group(1));
			i = close + 1;

			if (DROPPED.contains(tag.name)) {
				// For script, style and noscript, the body is skipped through the matching close
				// tag, searched case-insensitively. link and meta are only single tags, so they
				// are just dropped.
				if (!tag.end && !tag.selfClosing && (tag.name.equals("script") || tag.name.equals("style") || tag.name.equals("noscript"))) {
					int end = fragment.toLowerCase(Locale.ROOT).indexOf("</" + tag.name, i);
					if (end < 0) {
						i = n;
					} else {
						int gt = fragment.indexOf('>', end);
						i = gt < 0 ? n : gt + 1;
					}
				}
				continue;
			}
			if (skipSpans > 0) {
				// Tracks span nesting so the skip ends at the edit section's own closing span.
				// Self-closing spans leave the depth unchanged.
				if (tag.name.equals("span") && !tag.selfClosing) skipSpans += tag.end ? -1 : 1;
				continue;
			}
			if (tag.name.equals("span") && !tag.end && hasClass(tag, "mw-editsection")) {
				if (!tag.selfClosing) skipSpans = 1;
				continue;
			}
			if (HEADING.matcher(tag.name).matches()) {
				// Only the outermost heading opens. A nested heading tag, or a close tag with a
				// different level, is dropped.
				if (!tag.end && heading == null) {
					heading = tag.name;
					headingId = tag.get("id");
					headingText = new StringBuilder();
				} else if (tag.end && tag.name.equals(heading)) {
					String text = headingText.toString().trim();
					// Without an id, the anchor is the decoded text with spaces turned into
					// underscores; for example, "Drop table" becomes Drop_table.
					String anchor = headingId != null ? headingId : decode(text).replace(' ', '_');
					out.append('<').append(heading).append("><a name=\"").append(escape(anchor)).append("\">")
						.append(text).append("</a></").append(heading).append('>');
					heading = null;
				}
				continue;
			}
			if (heading != null) {
				// Headings keep only their text; the first id inside names the anchor.
				if (headingId == null && !tag.end) headingId = tag.get("id");
				continue;
			}
			if (tag.name.equals("img")) {
				// img end tags are dropped; only the start tag is rebuilt.
				if (!tag.end) appendImage(out, tag, imageWidth, images, sources);
				continue;
			}
			if (tag.name.equals("a") && tag.get("href") != null) {
				// Only href is rewritten; the link's other attributes are re-emitted as read.
				setAttribute(tag, "href", absolute(tag.get("href")));
			}
			appendTag(out, tag);
		}
		// An unclosed heading's text is kept, without heading markup.
		if (heading != null) out.append(headingText);
		return new Result(out.toString(), new ArrayList<>(sources));
	}

	/** The index of the '>' that ends a tag, skipping quoted values; the last index when none. */
	private static int tagEnd(String s, int from) {
		char quote = 0;
		for (int i = from; i < s.length(); i++) {
			char c = s.charAt(i);
			if (quote != 0) {
				if (c == quote) quote = 0;
			} else if (c == '"' || c == '\'') {
				// An unmatched quote runs to the end of the string, and the last index is
				// returned, so the tag takes the rest of the fragment.
				quote = c;
			} else if (c == '>') {
				return i;
			}
		}
		return s.length() - 1;
	}

	/**
	 * Emits only src, alt, width and height; all other image attributes are dropped. The loaded
	 * image's size replaces the attribute sizes when either one is missing.
	 */
	private static void appendImage(StringBuilder out, Tag tag, int imageWidth, Map<String, BufferedImage> images, Set<String> sources) {
		String src = tag.get("src");
		if (src == null) return;
		src = absolute(src);
		// Recorded even when no image is loaded yet, so the caller can load every source and call
		// sanitize again with the map.
		sources.add(src);
		int width = number(tag.get("width"));
		int height = number(tag.get("height"));
		BufferedImage image = images != null ? images.get(src) : null;
		if (image != null && (width <= 0 || height <= 0)) {
			width = image.getWidth();
			height = image.getHeight();
		}
		if (width > imageWidth && height > 0) {
			// Keeps the aspect ratio. Example: 400x300 with imageWidth 200 becomes 200x150. The
			// long product avoids overflow, and max(1) keeps a very flat image at least one pixel
			// high.
			height = Math.max(1, (int) ((long) height * imageWidth / width));
			width = imageWidth;
		}
		out.append("<img src=\"").append(escape(src)).append('"');
		String alt = tag.get("alt");
		if (alt != null) out.append(" alt=\"").append(escape(alt)).append('"');
		// Without a known height, the image is neither scaled nor given a size.
		if (width > 0 && height > 0) out.append(" width=\"").append(width).append("\" height=\"").append(height).append('"');
		out.append('>');
	}

	private static Tag parseTag(String raw, String name) {
		Tag tag = new Tag();
		tag.name = name.toLowerCase(Locale.ROOT);
		tag.end = raw.startsWith("</");
		tag.selfClosing = raw.endsWith("/>");
		// The name first appears right after '<' or '</'. For <a href="x">, start is 2 and end
		// excludes the '>', leaving the text ' href="x"'.
		int start = raw.indexOf(name) + name.length();
		int end = raw.length() - (tag.selfClosing ? 2 : 1);
		if (start < end) {
			Matcher m = ATTRIBUTE.matcher(raw.substring(start, end));
			while (m.find()) {
				String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
				tag.attributes.add(new String[]{m.group(1).toLowerCase(Locale.ROOT), value == null ? null : decode(value)});
			}
		}
		return tag;
	}

	private static void appendTag(StringBuilder out, Tag tag) {
		// End tags get no attributes. A self-closing tag comes out as a plain start tag, for
		// example <br/> becomes <br>.
		out.append(tag.end ? "</" : "<").append(tag.name);
		if (!tag.end) {
			for (String[] a : tag.attributes) {
				out.append(' ').append(a[0]);
				if (a[1] != null) out.append("=\"").append(escape(a[1])).append('"');
			}
		}
		out.append('>');
	}

	private static void setAttribute(Tag tag, String key, String value) {
		for (String[] a : tag.attributes) {
			// Sets every entry with this key, not just the first.
			if (a[0].equals(key)) a[1] = value;
		}
	}

	private static boolean hasClass(Tag tag, String name) {
		String classes = tag.get("class");
		if (classes == null) return false;
		// Class tokens are split on whitespace and compared exactly, so "mw-editsection-x" does
		// not match.
		for (String c : classes.trim().split("\\s+")) {
			if (c.equals(name)) return true;
		}
		return false;
	}

	/** An address made absolute on the wiki's address; fragments and addresses with a scheme are kept. */
	private static String absolute(String url) {
		String u = url.trim();
		if (u.isEmpty() || u.startsWith("#") || SCHEME.matcher(u).find()) return u;
		if (u.startsWith("//")) return "https:" + u;
		if (u.startsWith("/")) return WikiApi.WIKI + u;
		return WikiApi.WIKI + "/w/" + u;
	}

	private static int number(String value) {
		// Gives -1 when the value is absent or not a plain integer, such as "100px".
		if (value == null) return -1;
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String escape(String s) {
		// '&' is replaced first so the entities added afterwards are not escaped again.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0) return s;
		Matcher m = ENTITY.matcher(s);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			String e = m.group(1);
			String r;
			if (e.startsWith("#")) {
				try {
					boolean hex = e.startsWith("#x") || e.startsWith("#X");
					// A code point out of range makes Character.toChars throw
					// IllegalArgumentException; a number too large to parse throws
					// NumberFormatException, which is a subclass. In both cases the entity text
					// stays as written.
					r = new String(Character.toChars(Integer.parseInt(e.substring(hex ? 2 : 1), hex ? 16 : 10)));
				} catch (IllegalArgumentException bad) {
					r = m.group();
				}
			} else {
				switch (e) {
					case "amp": r = "&"; break;
					case "lt": r = "<"; break;
					case "gt": r = ">"; break;
					case "quot": r = "\""; break;
					case "apos": r = "'"; break;
					case "nbsp": r = "\u00a0"; break;
					// Unknown named entities are kept as written.
					default: r = m.group(); break;
				}
			}
			// quoteReplacement keeps a decoded '$' or '\' literal instead of it being read as a
			// group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(r));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
