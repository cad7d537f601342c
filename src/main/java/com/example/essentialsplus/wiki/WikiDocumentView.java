/*
 * Renders wiki HTML with Swing's HTML support in a JEditorPane that is never put on screen.
 * buildDocument parses a page into an HTMLDocument that carries its preloaded images, and
 * setDocument and layout fix its width and measure its height. paint, linkAt, sections and anchorY
 * then answer drawing and hit-test questions in page coordinates from the geometry of the last
 * layout. Swing never fetches images here, because the Kit's view factory gives every img element
 * a LoadedImageView that looks its src up in the map stored as a document property.
 */
package com.example.essentialsplus.wiki;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/** Lays a page out off screen and paints any part of it; used on the event thread. */
final class WikiDocumentView {
	/**
	 * Used both as the pane's background and as the fill in paint, so areas the pane does not
	 * cover look the same.
	 */
	static final Color BACKGROUND = new Color(0xe2dbc8);
	/**
	 * Document property key under which buildDocument stores the image map that LoadedImageView
	 * reads.
	 */
	private static final String IMAGES = "essentialsplus.images";
	private static final String CSS = "body { font-family: SansSerif; font-size: 11pt; color: #1b1b1b; margin: 4px; }"
		+ " p { margin-top: 3px; margin-bottom: 6px; }"
		+ " h1 { font-size: 17pt; margin-top: 8px; margin-bottom: 4px; }"
		+ " h2 { font-size: 15pt; margin-top: 10px; margin-bottom: 4px; color: #2c2315; }"
		+ " h3 { font-size: 13pt; margin-top: 8px; margin-bottom: 3px; color: #2c2315; }"
		+ " a { color: #2a4b8d; }"
		+ " ul { margin-left-ltr: 18px; margin-top: 2px; margin-bottom: 4px; }"
		+ " th { background-color: #cfc4a7; }"
		+ " td { background-color: #efe9db; }"
		+ " pre { font-family: Monospaced; font-size: 10pt; }";

	/**
	 * Never added to a component tree. layout sizes it by hand.
	 */
	private final JEditorPane pane = new JEditorPane();
	private HTMLDocument document;
	private int contentWidth;
	private int height;

	WikiDocumentView() {
		pane.setEditable(false);
		// paint draws into its own image, so the pane needs no buffer of its own.
		pane.setDoubleBuffered(false);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.setMargin(new Insets(0, 0, 0, 0));
		pane.setBackground(BACKGROUND);
		pane.setEditorKit(new Kit());
	}

	/** Parses sanitized HTML into a document whose images are drawn from images, by source. */
	static HTMLDocument buildDocument(String html, String baseUrl, Map<String, BufferedImage> images) throws IOException, BadLocationException {
		StyleSheet styles = new StyleSheet();
		// Starts from the default HTMLEditorKit sheet and adds the CSS rules to it.
		styles.addStyleSheet(new HTMLEditorKit().getStyleSheet());
		styles.addRule(CSS);
		HTMLDocument document = new HTMLDocument(styles);
		// Stops a charset meta tag in the page from making the reader throw
		// ChangedCharSetException.
		document.putProperty("IgnoreCharsetDirective", Boolean.TRUE);
		// The map is copied, so later changes to the caller's map do not reach the document. A
		// null map becomes an empty one, and every img then renders as unloaded.
		document.putProperty(IMAGES, images != null ? new HashMap<>(images) : Collections.emptyMap());
		try {
			document.setBase(new URL(baseUrl));
		} catch (MalformedURLException ignored) {
			// links are absolute already
		}
		// Wraps the fragment in html and body and reads it into the new document at offset 0.
		new Kit().read(new StringReader("<html><body>" + html + "</body></html>"), document, 0);
		return document;
	}

	void setDocument(HTMLDocument document, int width) {
		this.document = document;
		pane.setDocument(document);
		// Lays out right away, so contentWidth and height always match the current document.
		layout(width);
	}

	/** Wraps the page at width; the content is wider when something cannot wrap. */
	void layout(int width) {
		// Clamped to at least 1 so that a zero or negative width does not collapse the layout.
		width = Math.max(1, width);
		View root = pane.getUI().getRootView(pane);
		// The pane and the root view both get the width and a very tall height, so text wraps at
		// the width and the height is not limited.
		pane.setSize(width, Short.MAX_VALUE);
		root.setSize(width, Short.MAX_VALUE);
		// The minimum span is the widest content that cannot wrap, such as a wide table or image.
		// At width 500 with a 700-pixel table, contentWidth becomes 700 and the root is laid out
		// again at 700.
		contentWidth = Math.max(width, (int) Math.ceil(root.getMinimumSpan(View.X_AXIS)));
		if (contentWidth != width) root.setSize(contentWidth, Short.MAX_VALUE);
		// The height is measured after the final width is set, and is at least 1.
		height = Math.max(1, (int) Math.ceil(root.getPreferredSpan(View.Y_AXIS)));
		// Sizing the pane to the exact content keeps paint and the position lookups on the same
		// geometry.
		pane.setSize(contentWidth, height);
	}

	int contentWidth() {
		return contentWidth;
	}

	int height() {
		return height;
	}

	/** The h2 and h3 headings in page order, with their anchors and y. */
	List<WikiWindow.Section> sections() {
		List<WikiWindow.Section> sections = new ArrayList<>();
		if (document != null) collectSections(document.getDefaultRootElement(), sections);
		return sections;
	}

	private void collectSections(Element element, List<WikiWindow.Section> sections) {
		Object name = element.getAttributes().getAttribute(StyleConstants.NameAttribute);
		// At a heading the method adds one section and does not descend into it, because the
		// heading's text is already taken whole.
		if (name == HTML.Tag.H2 || name == HTML.Tag.H3) {
			try {
				int start = element.getStartOffset();
				String title = document.getText(start, element.getEndOffset() - start).trim();
				String anchor = anchorName(element);
				// The anchor is the first named anchor inside the heading, or else the title with
				// spaces as underscores, so "Drop table" becomes "Drop_table". The level is 2 or
				// 3, and y comes from the current layout.
				sections.add(new WikiWindow.Section(title, anchor != null ? anchor : title.replace(' ', '_'),
					name == HTML.Tag.H2 ? 2 : 3, y(start)));
			} catch (BadLocationException ignored) {
				// not in the document
			}
			return;
		}
		for (int i = 0; i < element.getElementCount(); i++) {
			collectSections(element.getElement(i), sections);
		}
	}

	private static String anchorName(Element element) {
		// Swing stores an a tag as an attribute set under HTML.Tag.A on the text it wraps, so the
		// name is found on the leaf elements, taking the first one in document order.
		if (element.isLeaf()) {
			Object a = element.getAttributes().getAttribute(HTML.Tag.A);
			Object name = a instanceof AttributeSet ? ((AttributeSet) a).getAttribute(HTML.Attribute.NAME) : null;
			return name != null ? name.toString() : null;
		}
		for (int i = 0; i < element.getElementCount(); i++) {
			String name = anchorName(element.getElement(i));
			if (name != null) return name;
		}
		return null;
	}

	/** The y of the anchor named anchor, or -1. */
	int anchorY(String anchor) {
		if (document == null || anchor == null) return -1;
		// Returns the y of the first a tag whose name matches.
		for (HTMLDocument.Iterator it = document.getIterator(HTML.Tag.A); it.isValid(); it.next()) {
			if (anchor.equals(it.getAttributes().getAttribute(HTML.Attribute.NAME))) return y(it.getStartOffset());
		}
		return -1;
	}

	private int y(int offset) {
		try {
			// The pane is laid out at the origin, so its coordinates are page coordinates. A
			// missing rectangle gives -1.
			Rectangle2D r = pane.modelToView2D(offset);
			return r != null ? (int) r.getY() : -1;
		} catch (BadLocationException e) {
			return -1;
		}
	}

	/** The part of the page at (scrollX, scrollY) of the given size. */
	BufferedImage paint(int width, int height, int scrollX, int scrollY) {
		// BufferedImage rejects zero sizes, hence the minimum of 1.
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(BACKGROUND);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The pane always paints at its own coordinates. Translating by the scroll moves the
		// wanted part to the image origin, and the clip limits drawing to it, so scrollY 400 with
		// height 300 paints page rows 400 to 699.
		g.translate(-scrollX, -scrollY);
		g.clipRect(scrollX, scrollY, image.getWidth(), image.getHeight());
		pane.paint(g);
		g.dispose();
		return image;
	}

	/** The href of the link drawn at (x, y) in page coordinates, or null. */
	String linkAt(int x, int y) {
		// Points outside the laid-out content have no link.
		if (document == null || x < 0 || y < 0 || x >= contentWidth || y >= height) return null;
		// viewToModel2D returns the nearest position, which can be the boundary after the
		// character under the point, so both pos and pos - 1 are checked.
		int pos = pane.viewToModel2D(new Point(x, y));
		for (int p = pos; p >= pos - 1 && p >= 0; p--) {
			if (p >= document.getLength()) continue;
			try {
				Rectangle2D from = pane.getUI().modelToView2D(pane, p, Position.Bias.Forward);
				Rectangle2D to = pane.getUI().modelToView2D(pane, p + 1, Position.Bias.Backward);
				// A character's box runs from its start with forward bias to the next position
				// with backward bias. A pair that lands on two lines is skipped.
				if (from == null || to == null || from.getY() != to.getY()) continue;
				// The point must lie inside that character's box, so blank space beside a short
				// line does not count as being on the link.
				if (x < from.getX() || x >= to.getX() || y < from.getY() || y >= from.getY() + from.getHeight()) continue;
			} catch (BadLocationException e) {
				continue;
			}
			Object a = document.getCharacterElement(p).getAttributes().getAttribute(HTML.Tag.A);
			Object href = a instanceof AttributeSet ? ((AttributeSet) a).getAttribute(HTML.Attribute.HREF) : null;
			if (href != null) return href.toString();
		}
		return null;
	}

	/** The kit whose images come from the document's loaded images rather than the network. */
	private static final class Kit extends HTMLEditorKit {
		/**
		 * One shared factory. Only img elements get a LoadedImageView, and everything else gets
		 * the standard HTML views.
		 */
		private static final ViewFactory FACTORY = new HTMLFactory() {
			@Override
			public View create(Element element) {
				if (element.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.IMG) {
					return new LoadedImageView(element);
				}
				return super.create(element);
			}
		};

		@Override
		public ViewFactory getViewFactory() {
			return FACTORY;
		}
	}

	/** An image drawn from the loaded images at its width and height; an outline when it did not load. */
	private static final class LoadedImageView extends View {
		private final BufferedImage image;
		private final int width;
		private final int height;

		LoadedImageView(Element element) {
			super(element);
			AttributeSet attributes = element.getAttributes();
			Object images = element.getDocument().getProperty(IMAGES);
			Object src = attributes.getAttribute(HTML.Attribute.SRC);
			// Looks the image up by the src string exactly as it appears in the HTML, so the image
			// map must use the same addresses as keys.
			image = images instanceof Map && src != null ? (BufferedImage) ((Map<?, ?>) images).get(src.toString()) : null;
			int w = number(attributes.getAttribute(HTML.Attribute.WIDTH));
			int h = number(attributes.getAttribute(HTML.Attribute.HEIGHT));
			// The declared size is used only when both width and height are positive. Otherwise a
			// loaded image's own size replaces both, so width="50" with no height on a 100x80
			// image gives 100x80.
			if ((w <= 0 || h <= 0) && image != null) {
				w = image.getWidth();
				h = image.getHeight();
			}
			// Sizes are clamped to at least 0, so an image with no size and no loaded data takes
			// up no space.
			width = Math.max(0, w);
			height = Math.max(0, h);
		}

		private static int number(Object value) {
			try {
				// A value that is missing or not a plain integer, such as "50%", gives -1.
				return value == null ? -1 : Integer.parseInt(value.toString().trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		@Override
		public float getPreferredSpan(int axis) {
			// The span is fixed at the chosen size, and the image is never stretched to fill a
			// row.
			return axis == View.X_AXIS ? width : height;
		}

		@Override
		public float getAlignment(int axis) {
			// Aligned at the bottom vertically, so the image sits on the text line, and at the
			// left horizontally.
			return axis == View.Y_AXIS ? 1f : 0f;
		}

		@Override
		public void paint(Graphics g, Shape allocation) {
			Rectangle r = allocation.getBounds();
			if (image != null) {
				// Drawn at the chosen size, which scales the image when that size differs from its
				// own.
				g.drawImage(image, r.x, r.y, width, height, null);
			} else if (width > 0 && height > 0) {
				g.setColor(Color.GRAY);
				// The outline is drawn only when a size is known. Otherwise nothing is painted.
				g.drawRect(r.x, r.y, width - 1, height - 1);
			}
		}

		@Override
		public Shape modelToView(int pos, Shape allocation, Position.Bias bias) {
			Rectangle r = allocation.getBounds();
			// Maps a position to a zero-width rectangle at the image's left edge, or at its right
			// edge for the end offset or a backward bias inside it. linkAt relies on this for its
			// character boxes.
			boolean end = pos >= getEndOffset() || (pos > getStartOffset() && bias == Position.Bias.Backward);
			return new Rectangle(end ? r.x + r.width : r.x, r.y, 0, r.height);
		}

		@Override
		public int viewToModel(float x, float y, Shape allocation, Position.Bias[] biasReturn) {
			Rectangle r = allocation.getBounds();
			biasReturn[0] = Position.Bias.Forward;
			// A point in the left half of the image maps to its start, and a point in the right
			// half maps to its end.
			return x < r.x + r.width / 2f ? getStartOffset() : getEndOffset();
		}
	}
}
