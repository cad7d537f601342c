/*
 * Draws each open wiki window that controller.windows() returns, each on its own copy of the
 * graphics context. Per window, render has the window keep itself on screen, then draw gets
 * rectangles from window.layout and paints the frame and title bar. It then paints the
 * table-of-contents chips, the content image or status text, the optional category rail, the
 * scrollbars, the optional player tools and the resize grip. Last comes a tooltip or link address
 * for the hovered link. Hover and pressed parts stored on the window pick button colours. Apart
 * from calling ensureOnScreen, the only window field written here is lastDrawn.
 */
package com.example.essentialsplus.wiki;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.inject.Inject;

import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/** Paints every open wiki window, bottom first, from the window's own fields. */
public class WikiOverlay extends Overlay {
	/**
	 * ACTIVE marks the hovered or current item, and LINK colours the more and less chips.
	 */
	private static final Color FRAME = new Color(0x3e3529);
	private static final Color EDGE = new Color(0x1c1814);
	private static final Color TITLE_BAR = new Color(0x4c4131);
	private static final Color TITLE_TEXT = new Color(0xff981f);
	private static final Color BUTTON = new Color(0x5d5040);
	private static final Color BUTTON_HOVER = new Color(0x76664f);
	private static final Color BUTTON_PRESSED = new Color(0x2f281f);
	private static final Color TEXT = new Color(0xe8dcc0);
	private static final Color CHIP = new Color(0x5d5040);
	private static final Color CHIP_SUB = new Color(0x4a4034);
	private static final Color CHIP_HOVER = new Color(0x806d52);
	private static final Color ACTIVE = new Color(0xffb83f);
	private static final Color LINK = new Color(0x9cc3ff);
	private static final Color TRACK = new Color(0x2b251d);
	private static final Color THUMB = new Color(0x8a7656);

	private final WikiController controller;

	@Inject
	WikiOverlay(WikiController controller) {
		this.controller = controller;
		// A dynamic overlay on the top layer draws at the absolute coordinates held in each
		// window's bounds, above other overlays.
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ALWAYS_ON_TOP);
	}

	@Override
	public Dimension render(Graphics2D graphics) {
		for (WikiWindow window : controller.windows()) {
			if (!window.isOpen()) continue;
			window.ensureOnScreen();
			// A copy per window keeps hints, clip, font and stroke changes from carrying over to
			// the next window or other overlays; it is disposed right after drawing.
			Graphics2D g = (Graphics2D) graphics.create();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			draw(g, window);
			g.dispose();
			window.lastDrawn = System.currentTimeMillis();
		}
		// Reports no size; all drawing uses each window's own bounds.
		return null;
	}

	private void draw(Graphics2D g, WikiWindow w) {
		Rectangle b = w.bounds;
		WikiWindow.Layout l = w.layout(b);
		// corner is a radius, and the arc arguments take a diameter.
		int arc = w.corner * 2;
		g.setColor(FRAME);
		g.fillRoundRect(b.x, b.y, b.width, b.height, arc, arc);
		g.setColor(EDGE);
		// Width and height minus one keep the outline inside the filled area.
		g.drawRoundRect(b.x, b.y, b.width - 1, b.height - 1, arc, arc);

		drawTitleBar(g, w, l);
		// Parts painted later cover earlier ones, so the grip goes over the scrollbars and the
		// hover text goes over everything.
		if (l.toc.height > 0) drawToc(g, w, l);
		drawContent(g, w, l);
		if (l.categoryRail != null) drawCategoryRail(g, w, l);
		drawScrollbars(g, w, l);
		if (l.playerSearch != null) drawPlayerTools(g, w, l);
		drawGrip(g, w, l.grip);
		String link = w.hoverLink;
		// No link hint is shown while status text replaces the page.
		if (link == null || w.status != null) return;
		if (link.startsWith(WikiWindow.SKILL_TOOLTIP_LINK) || link.startsWith(WikiWindow.BONUS_TOOLTIP_LINK)) {
			// Tooltip links carry their text after the first ':', decoded by WikiWindow.decode;
			// newlines in it become separate lines.
			drawTooltip(g, WikiWindow.decode(link.substring(link.indexOf(':') + 1)), w.mouse, b);
		} else {
			drawLinkAddress(g, link, l.content);
		}
	}

	private void drawTitleBar(Graphics2D g, WikiWindow w, WikiWindow.Layout l) {
		g.setColor(TITLE_BAR);
		g.fillRect(l.title.x, l.title.y, l.title.width, l.title.height);
		g.setFont(FontManager.getRunescapeSmallFont());
		int left = l.title.x + WikiWindow.PAD;
		if (w.canGoBack) {
			button(g, w, l.back, WikiWindow.Part.BACK, "Back");
			// The title starts after the Back button when that button is shown.
			left = l.back.x + l.back.width + WikiWindow.PAD;
		}
		button(g, w, l.external, WikiWindow.Part.EXTERNAL, "In browser");
		button(g, w, l.close, WikiWindow.Part.CLOSE, "X");

		g.setFont(FontManager.getRunescapeBoldFont());
		FontMetrics fm = g.getFontMetrics();
		// The title is clipped to end 6 px before the In browser button.
		String title = fit(fm, w.title, l.external.x - 6 - left);
		g.setColor(TITLE_TEXT);
		// Centres the glyph box vertically. Example: a bar 20 high with ascent 10 and descent 2
		// puts the baseline 14 px below its top.
		g.drawString(title, left, l.title.y + (l.title.height + fm.getAscent() - fm.getDescent()) / 2);
	}

	private void button(Graphics2D g, WikiWindow w, Rectangle r, WikiWindow.Part part, String label) {
		// The pressed look shows only while the pointer is still over the pressed part. Dragging
		// off returns the button to its normal colour.
		boolean pressed = w.pressed == part && w.hover == part;
		g.setColor(pressed ? BUTTON_PRESSED : w.hover == part ? BUTTON_HOVER : BUTTON);
		g.fillRoundRect(r.x, r.y, r.width, r.height, 6, 6);
		g.setColor(EDGE);
		g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, 6, 6);
		FontMetrics fm = g.getFontMetrics();
		String text = fit(fm, label, r.width - 4);
		g.setColor(TEXT);
		g.drawString(text, r.x + (r.width - fm.stringWidth(text)) / 2, r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2);
	}

	private void drawToc(Graphics2D g, WikiWindow w, WikiWindow.Layout l) {
		g.setFont(FontManager.getRunescapeSmallFont());
		FontMetrics fm = g.getFontMetrics();
		List<WikiWindow.Chip> chips = w.toc.chips;
		List<WikiWindow.Section> sections = w.sections;
		// The chip of the section at the current scroll offset is outlined in ACTIVE.
		int current = WikiWindow.currentSection(sections, w.scrollY, false);
		int hover = w.hoverChip;
		for (int i = 0; i < chips.size(); i++) {
			WikiWindow.Chip chip = chips.get(i);
			Rectangle r = new Rectangle(l.toc.x + chip.rect.x, l.toc.y + chip.rect.y, chip.rect.width, chip.rect.height);
			int baseline = r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2;
			// Label chips have no box; they are drawn as text and underlined while hovered.
			if (chip.section == WikiWindow.CHIP_LABEL) {
				g.setColor(i == hover ? ACTIVE : TITLE_TEXT);
				g.drawString(chip.label, r.x + 2, baseline);
				if (i == hover) g.drawLine(r.x + 2, baseline + 2, r.x + r.width - 2, baseline + 2);
				continue;
			}
			boolean control = chip.section == WikiWindow.CHIP_MORE || chip.section == WikiWindow.CHIP_LESS;
			// The more and less controls, and sections below level 2, share the darker fill. The
			// size check keeps a chip index past the section list from being looked up.
			boolean sub = !control && chip.section < sections.size() && sections.get(chip.section).level > 2;
			g.setColor(i == hover ? CHIP_HOVER : control || sub ? CHIP_SUB : CHIP);
			g.fillRoundRect(r.x, r.y, r.width, r.height, 8, 8);
			g.setColor(!control && chip.section == current ? ACTIVE : EDGE);
			g.drawRoundRect(r.x, r.y, r.width - 1, r.height - 1, 8, 8);
			g.setColor(control ? LINK : TEXT);
			g.drawString(fit(fm, chip.label, r.width - 8), r.x + 5, baseline);
		}
	}

	private void drawContent(Graphics2D g, WikiWindow w, WikiWindow.Layout l) {
		Rectangle c = l.content;
		Shape clip = g.getClip();
		// Everything below is clipped to the content area, and the caller's clip is put back at
		// the end.
		g.clipRect(c.x, c.y, c.width, c.height);
		g.setColor(WikiDocumentView.BACKGROUND);
		g.fillRect(c.x, c.y, c.width, c.height);
		String status = w.status;
		BufferedImage frame = w.frame;
		// Status text wins over the rendered page image. The page image is drawn unscaled at the
		// content origin and clipped.
		if (status != null) {
			g.setFont(FontManager.getRunescapeFont());
			g.setColor(Color.DARK_GRAY);
			drawWrapped(g, status, c.x + 8, c.y + 8, c.width - 16);
		} else if (frame != null) {
			g.drawImage(frame, c.x, c.y, null);
		}
		g.setClip(clip);
	}

	private void drawCategoryRail(Graphics2D g, WikiWindow w, WikiWindow.Layout l) {
		Rectangle r = l.categoryRail;
		g.setColor(TRACK);
		g.fillRoundRect(r.x + 2, r.y, r.width - 4, r.height, 4, 4);
		List<WikiWindow.Section> sections = w.sections;
		int current = WikiWindow.currentSection(sections, w.scrollY, false);
		int hover = w.hoverCategorySection;
		// Using max(1, ...) avoids dividing by zero when the content height is not yet known.
		int contentHeight = Math.max(1, w.contentHeight);
		for (int i = 0; i < sections.size(); i++) {
			WikiWindow.Section section = sections.get(i);
			if (section.level != 2) continue;
			// Places each level-2 section marker in proportion to its offset. Example: a rail 201
			// high, content 2000 high and a section at 500 give a marker 50 px down. The long
			// product avoids overflow.
			int y = r.y + (int) ((long) section.y * Math.max(0, r.height - 1) / contentHeight);
			g.setColor(i == hover || i == current ? ACTIVE : THUMB);
			int size = i == hover ? 3 : 2;
			// The hovered marker is 3 px thick and the others 2 px, centred on y.
			g.fillRect(r.x, y - size / 2, r.width, size);
			if (i == hover) {
				g.setFont(FontManager.getRunescapeSmallFont());
				FontMetrics fm = g.getFontMetrics();
				int tw = fm.stringWidth(section.title) + 8;
				// The section name appears in a 16 px box to the left of the rail, centred on the
				// marker.
				Rectangle tip = new Rectangle(r.x - 4 - tw, y - 8, tw, 16);
				g.setColor(FRAME);
				g.fillRect(tip.x, tip.y, tip.width, tip.height);
				g.setColor(ACTIVE);
				g.drawRect(tip.x, tip.y, tip.width - 1, tip.height - 1);
				g.drawString(section.title, tip.x + 4, tip.y + (tip.height + fm.getAscent() - fm.getDescent()) / 2);
			}
		}
	}

	private void drawScrollbars(Graphics2D g, WikiWindow w, WikiWindow.Layout l) {
		int s = WikiWindow.SCROLL_W;
		Rectangle v = l.vbar;
		g.setColor(TRACK);
		g.fillRect(v.x, v.y, v.width, v.height);
		arrowButton(g, w, new Rectangle(v.x, v.y, s, s), WikiWindow.Part.UP, 0);
		arrowButton(g, w, new Rectangle(v.x, v.y + v.height - s, s, s), WikiWindow.Part.DOWN, 1);
		// The thumb's track runs between the two arrow buttons. WikiWindow.thumb sizes and places
		// it from the visible height, the content height and scrollY.
		WikiWindow.Thumb t = WikiWindow.thumb(v.y + s, v.height - s * 2, l.content.height, w.contentHeight, w.scrollY);
		thumb(g, w, new Rectangle(v.x + 2, t.pos, v.width - 4, t.size), WikiWindow.Part.THUMB);

		Rectangle h = l.hbar;
		// There is no horizontal bar when the layout leaves hbar null.
		if (h == null) return;
		g.setColor(TRACK);
		g.fillRect(h.x, h.y, h.width, h.height);
		arrowButton(g, w, new Rectangle(h.x, h.y, s, s), WikiWindow.Part.LEFT, 2);
		arrowButton(g, w, new Rectangle(h.x + h.width - s, h.y, s, s), WikiWindow.Part.RIGHT, 3);
		t = WikiWindow.thumb(h.x + s, h.width - s * 2, l.content.width, w.contentWidth, w.scrollX);
		thumb(g, w, new Rectangle(t.pos, h.y + 2, t.size, h.height - 4), WikiWindow.Part.HTHUMB);
	}

	private void thumb(Graphics2D g, WikiWindow w, Rectangle r, WikiWindow.Part part) {
		// A thumb is highlighted while hovered or dragged.
		g.setColor(w.hover == part || w.pressed == part ? ACTIVE.darker() : THUMB);
		g.fillRoundRect(r.x, r.y, r.width, r.height, 6, 6);
	}

	/** A scrollbar end button with an arrow: 0 up, 1 down, 2 left, 3 right. */
	private void arrowButton(Graphics2D g, WikiWindow w, Rectangle r, WikiWindow.Part part, int direction) {
		g.setColor(w.pressed == part ? BUTTON_PRESSED : w.hover == part ? BUTTON_HOVER : BUTTON);
		g.fillRect(r.x, r.y, r.width, r.height);
		int cx = r.x + r.width / 2;
		int cy = r.y + r.height / 2;
		int[] xs;
		int[] ys;
		switch (direction) {
			case 0:
				// Each arrow is a filled triangle with an 8 px base and a 5 px height, pointing
				// the way its case names.
				xs = new int[]{cx - 4, cx + 4, cx};
				ys = new int[]{cy + 2, cy + 2, cy - 3};
				break;
			case 1:
				xs = new int[]{cx - 4, cx + 4, cx};
				ys = new int[]{cy - 2, cy - 2, cy + 3};
				break;
			case 2:
				xs = new int[]{cx + 2, cx + 2, cx - 3};
				ys = new int[]{cy - 4, cy + 4, cy};
				break;
			default:
				xs = new int[]{cx - 2, cx - 2, cx + 3};
				ys = new int[]{cy - 4, cy + 4, cy};
				break;
		}
		g.setColor(TEXT);
		g.fillPolygon(xs, ys, 3);
	}

	private void drawPlayerTools(Graphics2D g, WikiWindow w, WikiWindow.Layout l) {
		g.setFont(FontManager.getRunescapeSmallFont());
		button(g, w, l.trackPlayer, WikiWindow.Part.TRACK_PLAYER, w.playerTracked ? "Untrack" : "Track");
		button(g, w, l.trackedList, WikiWindow.Part.TRACKED_LIST, "Tracked");
		Rectangle r = l.playerSearch;
		button(g, w, r, WikiWindow.Part.PLAYER_SEARCH, "");
		g.setColor(TEXT);
		// This stroke stays set on g for later drawing in this window.
		g.setStroke(new BasicStroke(1.5f));
		// The search button has no label; a circle and a short handle drawn over it form a
		// magnifier.
		g.drawOval(r.x + 5, r.y + 4, 8, 8);
		g.drawLine(r.x + 12, r.y + 11, r.x + 15, r.y + 15);
	}

	private void drawGrip(Graphics2D g, WikiWindow w, Rectangle r) {
		g.setColor(w.hover == WikiWindow.Part.GRIP || w.pressed == WikiWindow.Part.GRIP ? ACTIVE : THUMB);
		g.setStroke(new BasicStroke(1.5f));
		// Diagonal strokes every 4 px, anchored at the bottom-right corner. Larger grips get more
		// strokes; the count is about (width - 2) / 4.
		for (int i = 4; i <= r.width - 2; i += 4) {
			g.drawLine(r.x + r.width - 2, r.y + r.height - i, r.x + r.width - i, r.y + r.height - 2);
		}
	}

	private void drawLinkAddress(Graphics2D g, String link, Rectangle content) {
		g.setFont(FontManager.getRunescapeSmallFont());
		FontMetrics fm = g.getFontMetrics();
		// The address sits in a box at the bottom-left of the content area, cut to its width minus
		// 10.
		String text = fit(fm, link, content.width - 10);
		int width = fm.stringWidth(text) + 8;
		int height = fm.getHeight() + 2;
		int y = content.y + content.height - height;
		g.setColor(new Color(0x2b251d));
		g.fillRect(content.x, y, width, height);
		g.setColor(EDGE);
		g.drawRect(content.x, y, width - 1, height - 1);
		g.setColor(TEXT);
		g.drawString(text, content.x + 4, y + 1 + fm.getAscent());
	}

	/** Lines of text in a box below and right of the cursor, kept inside the window. */
	private void drawTooltip(Graphics2D g, String text, Point at, Rectangle b) {
		g.setFont(FontManager.getRunescapeSmallFont());
		FontMetrics fm = g.getFontMetrics();
		String[] lines = text.split("\n");
		int width = 0;
		for (String line : lines) width = Math.max(width, fm.stringWidth(line) + 8);
		int height = lines.length * fm.getHeight() + 4;
		// Prefers 12 px right and 16 px below the cursor, clamped into the window. If the box is
		// wider than the window, max puts it at the window's left edge.
		int x = Math.max(b.x, Math.min(at.x + 12, b.x + b.width - width));
		int y = Math.max(b.y, Math.min(at.y + 16, b.y + b.height - height));
		g.setColor(FRAME);
		g.fillRect(x, y, width, height);
		g.setColor(ACTIVE);
		g.drawRect(x, y, width - 1, height - 1);
		g.setColor(TEXT);
		for (int i = 0; i < lines.length; i++) g.drawString(lines[i], x + 4, y + 2 + fm.getAscent() + i * fm.getHeight());
	}

	private static void drawWrapped(Graphics2D g, String text, int x, int y, int width) {
		FontMetrics fm = g.getFontMetrics();
		int line = y + fm.getAscent();
		StringBuilder current = new StringBuilder();
		// Wraps greedily at single spaces. A word wider than the width still gets a line of its
		// own. There is no limit on the number of lines; the clip set in drawContent hides any
		// overflow.
		for (String word : text.split(" ")) {
			String next = current.length() == 0 ? word : current + " " + word;
			if (current.length() > 0 && fm.stringWidth(next) > width) {
				g.drawString(current.toString(), x, line);
				line += fm.getHeight();
				current = new StringBuilder(word);
			} else {
				current = new StringBuilder(next);
			}
		}
		g.drawString(current.toString(), x, line);
	}

	/** text cut to width with an ellipsis. */
	private static String fit(FontMetrics fm, String text, int width) {
		if (text == null) return "";
		if (fm.stringWidth(text) <= width) return text;
		// Drops one character at a time from the end until the text plus "..." fits. If even one
		// character plus "..." is too wide, it gives "".
		for (int end = text.length() - 1; end > 0; end--) {
			String cut = text.substring(0, end) + "...";
			if (fm.stringWidth(cut) <= width) return cut;
		}
		return "";
	}
}
