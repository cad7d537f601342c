/*
 * Shows one floating wiki window drawn over a game canvas. A page is fetched, sanitized and built
 * into an HTML document on the executor, then handed to WikiDocumentView, which lays it out and
 * paints the visible slice into the frame image the overlay reads. Mouse handlers hit-test through
 * Layout and partAt, then scroll, drag, resize, follow links or forward player and helper actions
 * to Host. Fields the overlay reads are volatile, and bounds is replaced rather than mutated so
 * readers see whole rectangles. loadSeq ties each async load to the navigation that started it, so
 * a stale result is dropped.
 */
package com.example.essentialsplus.wiki;

import com.example.essentialsplus.player.PlayerHiscoreHistory;

import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.IntSupplier;

import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import net.runelite.client.ui.FontManager;
import net.runelite.client.util.LinkBrowser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One in-game wiki window.
 *
 * <p>Pages load off the EDT; rendering is delegated to {@link WikiDocumentView}.
 * The heavy state (page frame, scroll) lives only in memory.</p>
 */
public class WikiWindow {
	private static final Logger log = LoggerFactory.getLogger(WikiWindow.class);

	/**
	 * Callbacks into the owner of this window; every method that takes a source receives this
	 * window, so one owner can serve several windows.
	 */
	interface Host {
		/** A link or section was requested in a new window. */
		void openInNewWindow(String title, String anchor, WikiWindow from);

		/**
		 * Called on release over the player search icon with the current playerSearchName, which
		 * is empty unless the content title began with "Stats: ".
		 */
		void searchPlayer(WikiWindow source, String name);

		/**
		 * Called after a price-mode link changes playerHaPrices, passing the unchanged range so
		 * the owner can rebuild the content with the new price mode.
		 */
		void selectPlayerRange(WikiWindow source, PlayerHiscoreHistory.Range range);

		/**
		 * Called from the track button with playerSearchName.
		 */
		void togglePlayerTracking(WikiWindow source, String name);

		void showTrackedPlayers(WikiWindow source);

		/**
		 * Receives the decoded text after OPEN_PLAYER_LINK.
		 */
		void openTrackedPlayer(WikiWindow source, String name);

		/**
		 * Receives the decoded text after UNTRACK_PLAYER_LINK.
		 */
		void untrackPlayer(WikiWindow source, String name);

		/**
		 * Receives everything after PLAYER_PROGRESS_LINK as one decoded string.
		 */
		void playerProgressAction(WikiWindow source, String actionAndKey);

		/**
		 * Receives everything after HELPER_SETTINGS_LINK as one decoded string.
		 */
		void helperSettingsAction(WikiWindow source, String actionAndKey);

		/** The window closed itself. */
		void closed(WikiWindow source);

		/** Persist this window's bounds. */
		void saveBounds(Rectangle bounds);

		/** A page finished rendering. */
		void pageOpened(String title);
	}

	// ---- geometry constants ----
	static final int TITLE_H = 30;
	/**
	 * Thickness of both scrollbars and also the length of each arrow button at the ends of a
	 * track; the thumb is never shorter than SCROLL_W + 2.
	 */
	static final int SCROLL_W = 16;
	/**
	 * Gap between the frame margin and the content, scrollbar and button row.
	 */
	static final int PAD = 6;
	/**
	 * Minimum window size, enforced by clampBounds, grip resizing and helper fitting, even when
	 * the canvas is smaller.
	 */
	static final int MIN_W = 300;
	static final int MIN_H = 220;
	/**
	 * Width a helper-settings window is fitted to, narrowed to the canvas width minus 24 but not
	 * below MIN_W.
	 */
	private static final int HELPER_WIDTH = 420;
	/**
	 * Upper limit for the auto-fitted height of a helper-settings window.
	 */
	private static final int HELPER_MAX_HEIGHT = 560;
	/**
	 * Side of the square resize handle in the bottom-right corner; partAt tests it first, so it
	 * wins over the scrollbars beneath it.
	 */
	static final int GRIP = 14;

	/**
	 * Chip height and spacing; one contents row is CHIP_H + CHIP_GAP = 20 pixels tall.
	 */
	static final int CHIP_H = 16;
	static final int CHIP_GAP = 4;
	/**
	 * Pixels scrolled per wheel notch and per arrow-button click.
	 */
	private static final int WHEEL_STEP = 48;
	private static final int ARROW_STEP = 24;

	/** Maximum back-history depth per window. */
	private static final int HISTORY = 50;

	// Chip "section" sentinels for the toggle/expander chips.
	static final int CHIP_LABEL = -1; // toggle the whole contents block
	/**
	 * Negative so they can never collide with a section index stored in Chip.section.
	 */
	static final int CHIP_MORE = -2; // expand to show all sections
	static final int CHIP_LESS = -3; // collapse to the compact preview

	// Local content keys and link prefixes handled by this window.
	public static final String TRACKED_PLAYERS_KEY = "tracked-players";
	public static final String OPEN_PLAYER_LINK = "essentialsplus-player:";
	public static final String UNTRACK_PLAYER_LINK = "essentialsplus-untrack:";
	/**
	 * Prefixes starting with '#' must be matched in openLink before the generic in-page anchor
	 * branch, which would otherwise treat them as section anchors.
	 */
	public static final String PRICE_MODE_LINK = "#essentialsplus-price:";
	public static final String BONUS_TOOLTIP_LINK = "#essentialsplus-bonus:";
	public static final String SKILL_TOOLTIP_LINK = "#essentialsplus-skill:";
	public static final String PLAYER_PROGRESS_LINK = "#essentialsplus-progress:";
	public static final String HELPER_SETTINGS_LINK = "essentialsplus-helper:";
	/**
	 * A contentKey starting with this turns on the player button row and the category rail.
	 */
	private static final String PLAYER_EQUIPMENT_PREFIX = "player-equipment:";

	/**
	 * Measured once by metrics() and shared by every window for chip widths.
	 */
	private static FontMetrics chipMetrics;

	private final WikiApi api;
	private final ExecutorService executor;
	/**
	 * Live canvas size; a value of zero or less is taken to mean the canvas is not laid out yet,
	 * and clamping is skipped.
	 */
	private final IntSupplier canvasWidth;
	private final IntSupplier canvasHeight;
	private final Host host;

	// ---------------------------------------------------------------- layout

	/** Window interaction targets; shared by hit-testing, cursors and click dispatch. */
	enum Part { NONE, TITLE, CLOSE, EXTERNAL, BACK, PLAYER_SEARCH, TRACK_PLAYER, TRACKED_LIST, TOC, CATEGORY_RAIL, UP, DOWN, TRACK, THUMB, LEFT, RIGHT, HTRACK,
		HTHUMB, GRIP, CONTENT, FRAME }

	/** Internal geometry for one window, computed from a bounds snapshot. */
	static final class Layout {
		/**
		 * The bounds snapshot the rest of the geometry was computed from.
		 */
		final Rectangle bounds;
		final Rectangle title;
		final Rectangle close;
		final Rectangle external;
		final Rectangle back;
		/**
		 * The three player buttons are null unless player tools are shown.
		 */
		final Rectangle playerSearch;
		final Rectangle trackPlayer;
		final Rectangle trackedList;
		final Rectangle toc;
		final Rectangle content;
		/**
		 * Null unless the section rail is shown.
		 */
		final Rectangle categoryRail;
		final Rectangle vbar;
		/**
		 * Null unless horizontal scrolling is needed.
		 */
		final Rectangle hbar;
		final Rectangle grip;

		/**
		 * margin is the frame border and inset the corner radius; inner keeps the close and back
		 * buttons clear of whichever is larger, e.g. border 6 and corner 6 give inner = max(10, 8)
		 * = 10.
		 */
		Layout(Rectangle b, int margin, int inset, int externalW, boolean showH, int tocH, boolean playerTools, boolean sectionRail) {
			bounds = b;
			int inner = Math.max(margin + 4, inset + 2);
			title = new Rectangle(b.x + margin, b.y + margin, b.width - margin * 2, TITLE_H);
			close = new Rectangle(b.x + b.width - inner - 26, b.y + margin + 3, 26, TITLE_H - 7);
			// The external button sits 6 pixels left of the close button and is externalW wide.
			external = new Rectangle(close.x - 6 - externalW, b.y + margin + 6, externalW, TITLE_H - 12);
			back = new Rectangle(b.x + inner, b.y + margin + 6, 40, TITLE_H - 12);
			int left = b.x + margin + PAD;
			int rightEdge = b.x + b.width - margin - PAD;
			int y = title.y + title.height + 2;
			// The TOC chips sit in the gap above the content viewport.
			toc = new Rectangle(left, y + 2, rightEdge - left, tocH);
			// With no contents block the toc rectangle has zero height and the content starts 2
			// pixels under the title bar; otherwise it starts 4 pixels below the chips.
			if (tocH > 0) {
				y = toc.y + toc.height + 4;
			}
			int bottom = b.y + b.height - margin - PAD;
			if (playerTools) {
				// Worked example with 400 pixels available: buttonWidth 194, halfWidth (194 - 20 -
				// 12) / 2 = 81; the track button is 81 wide, the list button starts 85 further
				// right and is 194 - 81 - 4 - 24 = 85 wide, and the search icon fills the last 20
				// pixels.
				int buttonWidth = Math.min(194, rightEdge - left);
				int iconWidth = 20;
				int halfWidth = (buttonWidth - iconWidth - 12) / 2;
				int buttonY = bottom - 20;
				trackPlayer = new Rectangle(rightEdge - buttonWidth, buttonY, halfWidth, 20);
				trackedList = new Rectangle(trackPlayer.x + halfWidth + 4, buttonY, buttonWidth - halfWidth - 4, 20);
				trackedList.width -= iconWidth + 4;
				playerSearch = new Rectangle(rightEdge - iconWidth, buttonY, iconWidth, 20);
				// The content and scrollbars end 4 pixels above the button row.
				bottom = buttonY - 4;
			} else {
				playerSearch = null;
				trackPlayer = null;
				trackedList = null;
			}
			// The horizontal bar height is taken off the vertical bar, rail and content, so it
			// spans the bottom under all of them.
			int hbarH = showH ? SCROLL_W : 0;
			vbar = new Rectangle(rightEdge - SCROLL_W, y, SCROLL_W, bottom - y - hbarH);
			int scrollbarLeft = vbar.x;
			// The rail is 8 wide and 2 pixels left of the vertical bar; the content then ends 4
			// pixels left of the rail instead of the bar.
			if (sectionRail) {
				categoryRail = new Rectangle(vbar.x - 10, y, 8, bottom - y - hbarH);
				scrollbarLeft = categoryRail.x;
			} else {
				categoryRail = null;
			}
			content = new Rectangle(left, y, scrollbarLeft - 4 - left, bottom - y - hbarH);
			hbar = showH ? new Rectangle(left, bottom - SCROLL_W, content.width, SCROLL_W) : null;
			// The grip ignores the margin and sits in the very corner of the bounds.
			grip = new Rectangle(b.x + b.width - GRIP, b.y + b.height - GRIP, GRIP, GRIP);
		}
	}

	/** Scrollbar thumb position/size for a track of {@code track} pixels. */
	static final class Thumb {
		/**
		 * Absolute coordinate along the track axis, not an offset within the track.
		 */
		final int pos;
		final int size;

		Thumb(int pos, int size) {
			this.pos = pos;
			this.size = size;
		}
	}

	/** One document section heading plus its vertical offset. */
	static final class Section {
		final String title;
		final String anchor;
		final int level; // 2 for top-level sections
		/**
		 * Offset from the top of the laid-out document, on the same scale as scrollY.
		 */
		final int y;

		Section(String title, String anchor, int level, int y) {
			this.title = title;
			this.anchor = anchor;
			this.level = level;
			this.y = y;
		}
	}

	/** One laid-out contents-block chip, relative to the block's top-left corner. */
	static final class Chip {
		/**
		 * Relative to the contents block's top-left; chipAt adds Layout.toc's origin.
		 */
		final Rectangle rect;
		final int section; // index into sections, or a CHIP_* sentinel
		final String label;

		Chip(Rectangle rect, int section, String label) {
			this.rect = rect;
			this.section = section;
			this.label = label;
		}
	}

	/**
	 * The laid-out contents block: either just the label chip (collapsed), a compact
	 * preview with a "more" chip (collapsed by default), or every section chip with a
	 * "less" chip (expanded). Expanded states are capped at about half the window's height.
	 */
	static final class Toc {
		/**
		 * Zero height, so Layout reserves no gap above the content.
		 */
		static final Toc EMPTY = new Toc(Collections.emptyList(), 0);

		final List<Chip> chips;
		/**
		 * Pixels Layout reserves above the content for the block.
		 */
		final int height;

		Toc(List<Chip> chips, int height) {
			this.chips = chips;
			this.height = height;
		}
	}

	// ---------------------------------------------------------------- state

	/** A page on the back stack, with the scroll position it was left at. */
	private static final class Entry {
		final String title;
		/**
		 * Scroll position restored by back().
		 */
		final int scrollY;

		Entry(String title, int scrollY) {
			this.title = title;
			this.scrollY = scrollY;
		}
	}

	// back stack; oldest entries drop off the bottom past HISTORY
	private final Deque<Entry> history = new ArrayDeque<>();

	private WikiDocumentView view;      // null until a page renders
	/**
	 * Incremented by navigate, openContent and close; a load's callbacks act only while their
	 * captured value still matches.
	 */
	private int loadSeq;               // guards against out-of-order async loads
	private boolean tocExpanded;        // show every section in the TOC
	volatile boolean open;             // event-thread mutation; overlay reads volatile
	volatile Rectangle bounds; // clamped to the live canvas
	/**
	 * border, corner and externalWidth feed Layout as margin, inset and the external button width.
	 */
	volatile int border = 6;
	volatile int corner = 6;
	volatile int externalWidth = 96;
	volatile String title = "";
	/**
	 * Null for wiki articles; non-null marks local content, its prefix selects player tools, the
	 * rail and helper sizing, and an equal key in openContent means an in-place refresh.
	 */
	volatile String contentKey;
	volatile String playerSearchName = "";
	volatile PlayerHiscoreHistory.Range playerStatsRange = PlayerHiscoreHistory.Range.DAILY;
	volatile boolean playerHaPrices;
	volatile boolean playerTracked;
	volatile String status; // shown instead of the page body while loading or on failure
	/**
	 * The painted viewport slice, replaced by repaint; null while loading or closed.
	 */
	volatile BufferedImage frame;
	volatile int scrollX;
	volatile int scrollY;
	/**
	 * Size of the laid-out document; clampScrollX/Y and the thumbs read them.
	 */
	volatile int contentWidth;
	volatile int contentHeight;
	volatile List<Section> sections = Collections.emptyList();
	volatile Toc toc = Toc.EMPTY;
	volatile boolean tocHidden; // collapse the contents block to its label
	/**
	 * Index into toc.chips, or -1.
	 */
	volatile int hoverChip = -1;
	/**
	 * Index into sections, or -1.
	 */
	volatile int hoverCategorySection = -1;
	volatile Part hover = Part.NONE;       // last part the cursor was over (cursor-only)
	volatile Part pressed = Part.NONE;     // part the current press started on
	volatile String hoverLink;         // href under the cursor
	volatile Point mouse = new Point(); // last cursor position, for hover tooltips
	volatile boolean canGoBack;        // back stack non-empty
	volatile long lastDrawn; // wall-clock time of the most recent overlay paint pass
	// page currently shown; a click on the same page re-scrolls instead of reloading
	private String currentTitle;

	// drag state, owned by the event thread
	private Part drag = Part.NONE;
	/**
	 * For a title drag, the press offset from the window's top-left; for a grip drag, from its
	 * bottom-right.
	 */
	private int dragDx;
	private int dragDy;
	/**
	 * Scroll value and mouse coordinate at the start of a thumb drag; later positions are mapped
	 * relative to them.
	 */
	private int dragStartScroll;
	private int dragStartMouse;

	/**
	 * Without initial bounds the window starts at 520 by 420 at (60, 40); the first open clamps it
	 * to the canvas.
	 */
	WikiWindow(WikiApi api, ExecutorService executor,
					IntSupplier canvasWidth, IntSupplier canvasHeight,
					Rectangle initialBounds, Host host) {
		this.api = api;
		this.executor = executor;
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
		this.host = host;
		this.bounds = initialBounds != null ? initialBounds : new Rectangle(60, 40, 520, 420);
	}

	// ------------------------------------------------------------- commands

	boolean isOpen() {
		return open;
	}

	/**
	 * Opens a wiki page, pushing the current one onto the back stack.
	 */
	void open(String page, String anchor) {
		navigate(page, anchor, true, 0);
	}

	/**
	 * History and currentTitle are kept, so a later navigation pushes the page that was showing.
	 */
	void close() {
		open = false;
		loadSeq++;              // orphan any in-flight load
		frame = null;
		view = null;            // release the parsed document
		drag = Part.NONE;
		hover = Part.NONE;
		host.closed(this);
	}

	// ---------------------------------------------------------------- geometry

	Layout layout() {
		return layout(bounds);
	}

	/** Layout for {@code b}; pass the event-entry snapshot to keep overlay reads consistent. */
	Layout layout(Rectangle b) {
		// Before the first render contentWidth is 0, so no horizontal bar is reserved.
		boolean hbar = contentWidth > 0 && viewportWidth(b) < contentWidth;
		return new Layout(b, border, corner, externalWidth, hbar, toc.height, isPlayerToolsContent(), isPlayerEquipmentContent());
	}

	private int viewportWidth(Rectangle b) {
		// The horizontal bar and contents block change only heights, so this width equals
		// layout(b).content.width; computing it without them avoids needing the bar to decide the
		// bar.
		return new Layout(b, border, corner, externalWidth, false, 0, isPlayerToolsContent(), isPlayerEquipmentContent()).content.width;
	}

	boolean isPlayerEquipmentContent() {
		return contentKey != null && contentKey.startsWith(PLAYER_EQUIPMENT_PREFIX);
	}

	boolean isHelperSettingsContent() {
		// Helper-settings content gets fitted bounds, no contents block and no saved bounds.
		return contentKey != null && contentKey.startsWith("helper-settings:");
	}

	/**
	 * Width is fitted first, keeping the horizontal center, because relayout at the new width
	 * changes contentHeight, which the height step then reads.
	 */
	void fitHelperSettingsBounds() {
		if (!isHelperSettingsContent() || view == null) return;
		int canvasW = canvasWidth.getAsInt();
		// Example: a 380-pixel canvas gives maxW max(300, 356) = 356 and desiredW 356; an unknown
		// canvas gives 420.
		int maxW = canvasW > 0 ? Math.max(MIN_W, canvasW - 24) : HELPER_WIDTH;
		int desiredW = Math.min(HELPER_WIDTH, maxW);
		if (bounds.width != desiredW) {
			Rectangle next = new Rectangle(bounds);
			int centerX = next.x + next.width / 2;
			next.width = desiredW;
			next.x = centerX - desiredW / 2;
			bounds = next;
			clampBounds();
			relayout();
		}
		Layout layout = layout();
		// Everything inside the bounds that is not content: title bar, contents block, padding,
		// buttons and horizontal bar.
		int chromeHeight = bounds.height - layout.content.height;
		int canvasH = canvasHeight.getAsInt();
		int maxH = canvasH > 0 ? Math.max(MIN_H, Math.min(HELPER_MAX_HEIGHT, canvasH - 24)) : HELPER_MAX_HEIGHT;
		// Example: contentHeight 300, chrome 60 and an 800-pixel canvas give maxH min(560, 776) =
		// 560 and desiredH 362.
		int desiredH = Math.max(MIN_H, Math.min(maxH, contentHeight + chromeHeight + 2));
		if (bounds.height != desiredH) {
			Rectangle next = new Rectangle(bounds);
			next.height = desiredH;
			bounds = next;
			clampBounds();
			relayout();
		}
	}

	private boolean isPlayerToolsContent() {
		// Player tools appear for equipment content and the tracked-players list.
		return isPlayerEquipmentContent() || TRACKED_PLAYERS_KEY.equals(contentKey);
	}

	public String playerSearchName() {
		return playerSearchName;
	}

	public PlayerHiscoreHistory.Range playerStatsRange() {
		return playerStatsRange;
	}

	public boolean playerHaPrices() {
		return playerHaPrices;
	}

	/**
	 * State is reset on the event thread, then fetching, sanitizing, image loading and document
	 * building run on the executor, and the result is installed back on the event thread only if
	 * no newer load began; restoreScroll is used only when anchor is null, as back() does.
	 */
	private void navigate(String page, String anchor, boolean pushHistory, int restoreScroll) {
		// Null or blank titles are ignored without opening the window.
		if (page == null || page.trim().isEmpty()) return;
		if (!open) {
			open = true;
			clampBounds();
		}
		// A reload of the same title, compared case-insensitively, adds no entry; push adds at the
		// front and removeLast drops the oldest past HISTORY.
		if (pushHistory && currentTitle != null && !currentTitle.equalsIgnoreCase(page)) {
			history.push(new Entry(currentTitle, scrollY));
			while (history.size() > HISTORY) history.removeLast();
		}
		canGoBack = !history.isEmpty();
		int seq = ++loadSeq;
		// Clearing contentKey marks this as a wiki article, so player tools and helper sizing turn
		// off.
		contentKey = null;
		playerSearchName = "";
		playerStatsRange = PlayerHiscoreHistory.Range.DAILY;
		currentTitle = page;
		title = page;
		status = "Loading...";
		frame = null;
		hoverLink = null;
		hoverCategorySection = -1;
		sections = Collections.emptyList();
		toc = Toc.EMPTY;

		// Captured before handing off, so the worker uses the width at request time.
		int width = viewportWidth();
		executor.execute(() -> {
			try {
				WikiApi.Page result = api.fetchPage(page);
				String fragment = result.html;
				// For file pages the image itself is prepended above the page body.
				if (result.title.startsWith("File:")) {
					String file = WikiApi.encodeTitle(result.title.substring("File:".length()));
					String imageUrl = "https://oldschool.runescape.wiki/images/" + file;
					fragment = "<p style=\"text-align:center\"><img src=\"" + imageUrl + "\"></p>" + fragment;
				}
				// Images are sized to the viewport minus 24, at least 120 pixels.
				int imageWidth = Math.max(120, width - 24);
				// The first pass, with no image map, only collects the image sources; the second
				// pass builds the HTML with the fetched images.
				WikiHtml.Result probe = WikiHtml.sanitize(fragment, imageWidth, null);
				List<String> images = new ArrayList<>(probe.images);
				// Only the first 250 collected images are requested.
				Map<String, BufferedImage> map = api.fetchImages(images.size() > 250 ? images.subList(0, 250) : images, 12000L);
				WikiHtml.Result safe = WikiHtml.sanitize(fragment, imageWidth, map);
				HTMLDocument doc = WikiDocumentView.buildDocument(safe.html, WikiApi.pageUrl(result.title), map);
				SwingUtilities.invokeLater(() -> {
					if (seq != loadSeq) return;
					WikiDocumentView docView = new WikiDocumentView();
					// The width is measured again here because the window may have been resized
					// during the load.
					docView.setDocument(doc, viewportWidth());
					view = docView;
					// The title returned by the API replaces the requested one, so history and the
					// external button use it.
					currentTitle = result.title;
					title = result.title;
					status = null;
					contentWidth = docView.contentWidth();
					contentHeight = docView.height();
					tocExpanded = false;
					sections = docView.sections();
					updateToc();
					scrollX = 0;
					// An anchor wins over restoreScroll, landing 4 pixels above its heading; a
					// negative anchorY clamps to the top.
					scrollY = clampScrollY(anchor != null ? Math.max(0, docView.anchorY(anchor) - 4) : restoreScroll);
					repaint();
					host.pageOpened(result.title);
				});
			} catch (Exception e) {
				log.debug("wiki page {} failed", page, e);
				// Falls back to the exception class name when there is no message.
				String message = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
				SwingUtilities.invokeLater(() -> {
					// Only the newest load may show its failure.
					if (seq == loadSeq) status = "Could not load page: " + message;
				});
			}
		});
	}

	/** Opens locally generated content. */
	void openContent(String sourceKey, String pageTitle, String fragment) {
		openContent(sourceKey, pageTitle, fragment, Collections.emptyMap());
	}

	/** Opens locally generated content with already loaded images. */
	void openContent(String sourceKey, String pageTitle, String fragment, Map<String, BufferedImage> images) {
		// Unlike navigate, local content is sanitized and laid out synchronously on the calling
		// thread.
		if (!open) {
			open = true;
			clampBounds();
		}
		// Orphans any wiki load in flight so it cannot replace this content.
		loadSeq++;
		// Controller-generated content often refreshes itself in place. Preserve the reader's place
		// by section and relative offset so live prices/stats do not snap back to the window top.
		boolean refresh = sourceKey.equals(contentKey);
		int priorScrollY = scrollY;
		int priorScrollX = scrollX;
		String priorAnchor = null;
		int priorAnchorOffset = 0;
		if (refresh) {
			// Example: level-2 sections at y 0 and 400 with scrollY 450 give index 1 and offset
			// 50; if that section is at 420 after the rebuild, scroll returns to 470.
			int active = currentSection(sections, priorScrollY, false);
			if (active >= 0 && active < sections.size()) {
				priorAnchor = sections.get(active).anchor;
				priorAnchorOffset = priorScrollY - sections.get(active).y;
			}
		}
		contentKey = sourceKey;
		// A new key resets range, price mode and tracking; a refresh keeps them.
		if (!refresh) {
			playerStatsRange = PlayerHiscoreHistory.Range.DAILY;
			playerHaPrices = false;
			playerTracked = false;
		}
		// The player name is taken from an equipment title of the form "Stats: name", else it is
		// empty.
		playerSearchName = isPlayerEquipmentContent() && pageTitle.startsWith("Stats: ") ? pageTitle.substring("Stats: ".length()) : "";
		currentTitle = null;          // local content is not a wiki article
		title = pageTitle;
		// Local content drops the back stack, so the back button disappears.
		history.clear();
		canGoBack = false;
		status = "Loading...";
		frame = null;
		view = null;
		hoverLink = null;
		hoverCategorySection = -1;
		sections = Collections.emptyList();
		toc = Toc.EMPTY;
		try {
			Map<String, BufferedImage> cachedImages = images != null ? images : Collections.emptyMap();
			WikiHtml.Result safe = WikiHtml.sanitize(fragment, Math.max(120, viewportWidth() - 24), cachedImages);
			HTMLDocument document = WikiDocumentView.buildDocument(safe.html, WikiApi.pageUrl(pageTitle), cachedImages);
			WikiDocumentView docView = new WikiDocumentView();
			docView.setDocument(document, viewportWidth());
			view = docView;
			status = null;
			contentWidth = docView.contentWidth();
			contentHeight = docView.height();
			tocExpanded = false;
			sections = docView.sections();
			updateToc();
			if (refresh) {
				int restoredY = priorScrollY;
				if (priorAnchor != null) {
					// If the anchor no longer exists, the old absolute scroll is kept instead.
					for (Section section : sections) {
						if (section.anchor.equals(priorAnchor)) {
							restoredY = section.y + priorAnchorOffset;
							break;
						}
					}
				}
				scrollX = clampScrollX(priorScrollX);
				scrollY = clampScrollY(restoredY);
			} else {
				scrollX = 0;
				scrollY = 0;
			}
			repaint();
		} catch (Exception e) {
			log.debug("local wiki window content failed", e);
			status = "Could not render content";
		}
	}

	/** Redraws the current local content. */
	void refreshContent() {
		// Repaints only the existing document; wiki articles, whose contentKey is null, are
		// ignored.
		if (contentKey == null || view == null) return;
		repaint();
	}

	/**
	 * Clearing currentTitle stops navigate from pushing the page being left, and the entry's
	 * scroll is restored once the page loads.
	 */
	private void back() {
		Entry entry = history.poll();
		canGoBack = !history.isEmpty();
		if (entry != null) {
			currentTitle = null;
			navigate(entry.title, null, false, entry.scrollY);
		}
	}

	/** A parsed page reference from a wiki article link. */
	public static final class Target {
		public final String title;
		public final String anchor;

		Target(String title, String anchor) { this.title = title; this.anchor = anchor; }
	}

	/** Parses a wiki article URL (https://oldschool.runescape.wiki/w/Title#Anchor). */
	public static Target parseWikiUrl(String url) {
		String prefix = "https://oldschool.runescape.wiki/w/";
		if (url == null || !url.startsWith(prefix) || url.contains("?")) return null;
		String rest = url.substring(prefix.length());
		String anchor = null;
		int hash = rest.indexOf('#');
		if (hash >= 0) {
			anchor = decode(rest.substring(hash + 1));
			rest = rest.substring(0, hash);
		}
		return new Target(decode(rest).replace('_', ' '), anchor);
	}

	/**
	 * Local action prefixes are matched first, then in-page anchors, then wiki article URLs;
	 * anything else is handed to the system browser only for http or https.
	 */
	private void openLink(String href, boolean newWindow) {
		if (href.startsWith(HELPER_SETTINGS_LINK)) {
			host.helperSettingsAction(this, decode(href.substring(HELPER_SETTINGS_LINK.length())));
			return;
		}
		if (href.startsWith(PLAYER_PROGRESS_LINK)) {
			host.playerProgressAction(this, decode(href.substring(PLAYER_PROGRESS_LINK.length())));
			return;
		}
		if (href.startsWith(PRICE_MODE_LINK)) {
			// "ha" in any case selects high-alchemy prices and any other value clears them; the
			// host is then asked to rebuild with the same range.
			playerHaPrices = href.substring(PRICE_MODE_LINK.length()).equalsIgnoreCase("ha");
			host.selectPlayerRange(this, playerStatsRange);
			return;
		}
		// Tooltip links are swallowed so a click neither scrolls nor opens anything.
		if (href.startsWith(BONUS_TOOLTIP_LINK) || href.startsWith(SKILL_TOOLTIP_LINK)) return;
		if (href.startsWith(OPEN_PLAYER_LINK)) {
			host.openTrackedPlayer(this, decode(href.substring(OPEN_PLAYER_LINK.length())));
			return;
		}
		if (href.startsWith(UNTRACK_PLAYER_LINK)) {
			host.untrackPlayer(this, decode(href.substring(UNTRACK_PLAYER_LINK.length())));
			return;
		}
		if (href.startsWith("#")) {
			String anchor = decode(href.substring(1));
			// Middle-clicking an anchor opens the current article at that section in a new window,
			// but only for wiki articles; local content just scrolls.
			if (newWindow && currentTitle != null) {
				host.openInNewWindow(currentTitle, anchor, this);
			} else {
				scrollToAnchor(anchor);
			}
			return;
		}
		Target target = parseWikiUrl(href);
		if (target != null) {
			if (newWindow) {
				host.openInNewWindow(target.title, target.anchor, this);
			} else if (target.title.equalsIgnoreCase(currentTitle) && target.anchor != null) {
				scrollToAnchor(target.anchor);
			} else {
				navigate(target.title, target.anchor, true, 0);
			}
			return;
		}
		try {
			// URI.create throws IllegalArgumentException for malformed text; other schemes are
			// ignored.
			String scheme = URI.create(href).getScheme();
			if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
				LinkBrowser.browse(href);
			}
		} catch (IllegalArgumentException ignored) {
			// not a URI
		}
	}

	/**
	 * A missing anchor, reported as a negative y, leaves the scroll unchanged.
	 */
	private void scrollToAnchor(String anchor) {
		if (view == null) return;
		int y = view.anchorY(anchor);
		if (y >= 0) {
			scrollY = clampScrollY(y - 4);
			repaint();
		}
	}

	/**
	 * '+' is escaped first so URLDecoder keeps a literal plus instead of a space, e.g. "a+b%20c"
	 * becomes "a+b c"; malformed escapes return the input unchanged.
	 */
	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	// ---------------------------------------------------------------- navigation

	/** The page an external open button targets. */
	String externalUrl() {
		// Local content falls back to the displayed title; if both are empty, the wiki home page
		// is used.
		String target = currentTitle != null ? currentTitle : title;
		return target != null && !target.isEmpty()
			? WikiApi.pageUrl(target)
			: "https://oldschool.runescape.wiki";
	}

	// ---------------------------------------------------------------- toc

	/**
	 * Index of the last section the viewport has reached, or -1. Only top-level
	 * sections count unless {@code includeSubsections} is set.
	 */
	static int currentSection(List<Section> sections, int scrollY, boolean includeSubsections) {
		// Example: level-2 sections at y 0 and 300 and a level-3 one at 350; scrollY 345 reaches
		// 350 within the 8-pixel slack, giving 2 with subsections and 1 without.
		int current = -1;
		for (int i = 0; i < sections.size(); i++) {
			Section section = sections.get(i);
			// Stops at the first section below the viewport, which relies on sections being
			// ordered by y.
			if (section.y > scrollY + 8) break;
			if (includeSubsections || section.level == 2) current = i;
		}
		return current;
	}

	/**
	 * Re-lays the contents block out for the current sections and viewport width:
	 * left block of chips, first row inset for the label, wrapping two rows by
	 * default, and a "more"/"less" chip held in the last row's free space (adding
	 * an extra row when it does not fit). The label toggles the whole block.
	 */
	private void updateToc() {
		// Helper-settings windows never show a contents block.
		if (isHelperSettingsContent()) {
			toc = Toc.EMPTY;
			return;
		}
		List<Section> secs = sections;
		if (secs.isEmpty()) {
			toc = Toc.EMPTY;
			return;
		}
		// Chips may span the full width up to the scrollbar's right edge.
		Layout base = new Layout(bounds, border, corner, externalWidth, false, 0, isPlayerToolsContent(), isPlayerEquipmentContent());
		// Chips may use the width from the content's left edge to the vertical bar's right edge.
		int width = base.vbar.x + base.vbar.width - base.content.x;
		FontMetrics fm = metrics();
		int rowHeight = CHIP_H + CHIP_GAP;

		List<Chip> chips = new ArrayList<>();
		String labelText = tocHidden ? "Contents [show]" : "Contents [hide]";
		chips.add(new Chip(new Rectangle(0, 0, fm.stringWidth(labelText) + 4, CHIP_H), CHIP_LABEL, labelText));
		// Hidden blocks hold only the label and are CHIP_H + 2 = 18 pixels tall.
		if (tocHidden) {
			toc = new Toc(chips, CHIP_H + 2);
			return;
		}

		List<Integer> visible = new ArrayList<>();
		int hiddenSubsections = 0;
		for (int i = 0; i < secs.size(); i++) {
			// The collapsed preview lists only level-2 sections; subsections are counted into the
			// "+N more" chip instead.
			if (secs.get(i).level == 2 || tocExpanded) {
				visible.add(i);
			} else {
				hiddenSubsections++;
			}
		}

		// Example: a 420-pixel-high expanded window allows 420 / 2 / 20 = 10 rows; collapsed is
		// always 2.
		int maxRows = tocExpanded ? Math.max(2, bounds.height / 2 / rowHeight) : 2;
		// Anchored to the label's right; subsequent rows wrap at the window's left pad.
		int indent = chips.get(0).rect.width + CHIP_GAP * 2;
		int rows = 0;
		int x = indent;
		int placed = 0;
		for (int i : visible) {
			String text = secs.get(i).title;
			int w = fm.stringWidth(text) + 10;
			// A chip wider than the remaining space wraps, unless it is already at a row start,
			// where it is cut to the full width instead of leaving an empty row.
			if (x > 0 && x + w > width) {
				rows++;
				x = 0;
			}
			// Stop once the row cap is reached.
			if (rows >= maxRows) break;
			chips.add(new Chip(new Rectangle(x, rows * rowHeight, Math.min(w, width), CHIP_H), i, text));
			x += w + CHIP_GAP;
			placed++;
		}
		// Counts both section chips that did not fit and the subsections left out of the preview.
		int hidden = (visible.size() - placed) + hiddenSubsections;
		if (hidden > 0 || tocExpanded) {
			int type = hidden > 0 ? CHIP_MORE : CHIP_LESS;
			// The control goes in the last row's free space, else on a new row if the cap allows
			// (the less chip always gets one), else the last section chip is dropped and the
			// control retried as "more" with the count raised by one; if the last chip is the
			// label, no control is placed.
			while (true) {
				String text = type == CHIP_MORE ? "+" + hidden + " more" : "less";
				int w = fm.stringWidth(text) + 10;
				Chip last = chips.get(chips.size() - 1);
				rows = last.rect.y / rowHeight;
				int endX = last.rect.x + last.rect.width + CHIP_GAP;
				// Fill the last row's free space, then overflow to a capped extra row.
				if (endX + w <= width) {
					chips.add(new Chip(new Rectangle(endX, rows * rowHeight, w, CHIP_H), type, text));
				} else if (rows + 1 < maxRows || type == CHIP_LESS) {
					chips.add(new Chip(new Rectangle(0, (rows + 1) * rowHeight, w, CHIP_H), type, text));
				} else if (last.section >= 0) {
					// Yield the preview's final chip so the control fits in the last row.
					chips.remove(chips.size() - 1);
					hidden++;
					type = CHIP_MORE;
					continue;
				}
				break;
			}
		}
		// Example: two rows give (1 + 1) * 20 - 4 + 2 = 38 pixels.
		int maxRow = 0;
		for (Chip c : chips) maxRow = Math.max(maxRow, c.rect.y / rowHeight);
		toc = new Toc(chips, (maxRow + 1) * rowHeight - CHIP_GAP + 2);
	}

	private static FontMetrics metrics() {
		if (chipMetrics == null) {
			// A 1-by-1 image supplies a Graphics only to obtain FontMetrics without a visible
			// component.
			BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
			chipMetrics = probe.createGraphics().getFontMetrics(FontManager.getRunescapeSmallFont());
		}
		return chipMetrics;
	}

	/** Index of the TOC chip under {@code p} (window coordinates), or -1. */
	private int chipAt(Point p) {
		Layout l = layout();
		List<Chip> chips = toc.chips;
		for (int i = 0; i < chips.size(); i++) {
			Rectangle r = chips.get(i).rect;
			if (p.x >= l.toc.x + r.x && p.x < l.toc.x + r.x + r.width
				&& p.y >= l.toc.y + r.y && p.y < l.toc.y + r.y + r.height) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Each level-2 section's y is mapped proportionally onto the rail, and the nearest marker
	 * within 6 pixels wins; e.g. rail height 201, contentHeight 2000 and section y 1000 put the
	 * marker 100 pixels down.
	 */
	private int categorySectionAt(Point p) {
		Layout l = layout();
		if (l.categoryRail == null || !l.categoryRail.contains(p)) return -1;
		int best = -1;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < sections.size(); i++) {
			Section section = sections.get(i);
			if (section.level != 2) continue;
			int markerY = l.categoryRail.y
				+ (int) ((long) section.y * Math.max(0, l.categoryRail.height - 1) / Math.max(1, contentHeight));
			int distance = Math.abs(p.y - markerY);
			if (distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return bestDistance <= 6 ? best : -1;
	}

	private void jumpToCategory(int section) {
		if (section < 0 || section >= sections.size()) return;
		scrollY = clampScrollY(sections.get(section).y - 4);
		repaint();
	}

	/** Toggles the contents block or scrolls to its section (event thread). */
	private void clickChip(int index) {
		List<Chip> chips = toc.chips;
		if (index < 0 || index >= chips.size()) return;
		Chip chip = chips.get(index);
		int oldHeight = toc.height;
		// Sentinel chips change the block's state; section chips scroll to their heading, 4 pixels
		// above it.
		switch (chip.section) {
			case CHIP_LABEL:
				tocHidden = !tocHidden;
				break;
			case CHIP_MORE:
				tocExpanded = true;
				break;
			case CHIP_LESS:
				tocExpanded = false;
				break;
			default:
				List<Section> secs = sections;
				if (chip.section < secs.size()) scrollY = clampScrollY(secs.get(chip.section).y - 4);
				break;
		}
		// Sentinel clicks re-lay out the chips; a changed block height resizes the viewport, so
		// the scroll is clamped again.
		if (chip.section < 0) {
			updateToc();
			hoverChip = -1; // re-laid-out rects make stale hover highlights
			if (toc.height != oldHeight) scrollY = clampScrollY(scrollY); // block change shifted viewport
		}
		repaint();
	}

	// ---------------------------------------------------------------- scrolling

	private int viewportWidth() {
		// Never below 50, so layout and image sizing stay positive in tiny windows.
		return Math.max(50, viewportWidth(bounds));
	}

	private int clampScrollY(int value) {
		Layout l = layout();
		// Content shorter than the viewport gives a negative upper limit, which max turns into 0.
		return Math.max(0, Math.min(value, contentHeight - l.content.height));
	}

	private int clampScrollX(int value) {
		Layout l = layout();
		return Math.max(0, Math.min(value, contentWidth - l.content.width));
	}

	private void scrollBy(int dx, int dy) {
		int x = clampScrollX(scrollX + dx);
		int y = clampScrollY(scrollY + dy);
		if (x != scrollX || y != scrollY) {
			scrollX = x;
			scrollY = y;
			repaint();
		}
	}

	/**
	 * Paints only the visible slice at the current scroll; a no-op without a document.
	 */
	private void repaint() {
		WikiDocumentView docView = view;
		if (docView == null) return;
		Layout l = layout();
		frame = docView.paint(l.content.width, l.content.height, scrollX, scrollY);
	}

	/**
	 * The scroll is kept at the same fraction of the document, e.g. 500 of 2000 becomes 600 of
	 * 2400. The first updateToc keeps the block current even with no document; the second uses the
	 * sections re-measured at the new width.
	 */
	private void relayout() {
		updateToc();
		WikiDocumentView docView = view;
		if (docView == null) return;
		int oldHeight = Math.max(1, contentHeight);
		double ratio = scrollY / (double) oldHeight;
		docView.layout(viewportWidth());
		contentWidth = docView.contentWidth();
		contentHeight = docView.height();
		sections = docView.sections();
		updateToc();
		scrollX = clampScrollX(scrollX);
		scrollY = clampScrollY((int) (ratio * contentHeight));
		repaint();
	}

	// ---------------------------------------------------------------- window management

	/** Scrollbar thumb position/size for a track of {@code track} pixels. */
	static Thumb thumb(int trackY, int track, int viewport, int content, int scroll) {
		// With nothing to scroll the thumb fills the track. Example: track 200, viewport 300,
		// content 1200 give size max(18, 50) = 50, and scroll 450 of 900 puts it at trackY + 150 *
		// 450 / 900 = trackY + 75.
		if (content <= viewport || track <= 0) return new Thumb(trackY, track);
		int size = Math.max(SCROLL_W + 2, (int) ((long) track * viewport / content));
		size = Math.min(size, track);
		int max = content - viewport;
		int pos = trackY + (int) ((long) (track - size) * scroll / max);
		return new Thumb(pos, size);
	}

	private void clampBounds() {
		Rectangle next = new Rectangle(bounds); // replace, never mutate, the shared bounds object
		int canvasW = canvasWidth.getAsInt();
		int canvasH = canvasHeight.getAsInt();
		if (canvasW <= 0 || canvasH <= 0) return; // canvas not laid out yet
		// The minimum size wins over the canvas size; position is then clamped, and max(0, ...)
		// pins it at 0 if the canvas is still smaller.
		next.width = Math.max(MIN_W, Math.min(next.width, canvasW));
		next.height = Math.max(MIN_H, Math.min(next.height, canvasH));
		next.x = Math.max(0, Math.min(next.x, canvasW - next.width));
		next.y = Math.max(0, Math.min(next.y, canvasH - next.height));
		// Assigned only when something changed, so readers keep the same object otherwise.
		if (!next.equals(bounds)) bounds = next;
	}

	/**
	 * Pulls the window back onto the canvas when it no longer fits. The clamp is
	 * deferred to the event thread, where drags read {@link #bounds} live, so it
	 * cannot disturb a drag in progress.
	 */
	void ensureOnScreen() {
		Rectangle b = bounds;
		int canvasW = canvasWidth.getAsInt();
		int canvasH = canvasHeight.getAsInt();
		if (canvasW <= 0 || canvasH <= 0) return;
		// Cheap check in the calling thread; only out-of-bounds windows schedule a clamp.
		if (b.x + b.width <= canvasW && b.y + b.height <= canvasH && b.x >= 0 && b.y >= 0) return;
		SwingUtilities.invokeLater(() -> {
			Rectangle before = bounds;
			clampBounds();
			// Only a size change needs a new layout; moving alone leaves the document width
			// unchanged.
			if (before.width != bounds.width || before.height != bounds.height) relayout();
		});
	}

	/** Hit-test, but only while this window was recently painted. */
	Part partAt(Point p) {
		// The order of checks sets precedence: grip, buttons, title, contents block, rail,
		// scrollbars, content and finally the frame.
		Rectangle b = bounds;
		if (!open || !b.contains(p)) return Part.NONE;
		if (System.currentTimeMillis() - lastDrawn > 500) return Part.NONE; // mirror the paint gate
		Layout l = layout(b);
		if (l.grip.contains(p)) return Part.GRIP;
		if (l.close.contains(p)) return Part.CLOSE;
		if (l.playerSearch != null && l.playerSearch.contains(p)) return Part.PLAYER_SEARCH;
		if (l.trackPlayer != null && l.trackPlayer.contains(p)) return Part.TRACK_PLAYER;
		if (l.trackedList != null && l.trackedList.contains(p)) return Part.TRACKED_LIST;
		if (l.external.contains(p)) return Part.EXTERNAL;
		// The back button is only hit while history is non-empty.
		if (canGoBack && l.back.contains(p)) return Part.BACK;
		if (l.title.contains(p)) return Part.TITLE;
		if (l.toc.height > 0 && l.toc.contains(p)) return Part.TOC;
		if (categorySectionAt(p) >= 0) return Part.CATEGORY_RAIL;
		if (l.vbar.contains(p)) {
			// The first and last SCROLL_W pixels of each bar are arrow buttons; the rest is the
			// track.
			if (p.y < l.vbar.y + SCROLL_W) return Part.UP;
			if (p.y >= l.vbar.y + l.vbar.height - SCROLL_W) return Part.DOWN;
			Thumb t = thumb(l.vbar.y + SCROLL_W, l.vbar.height - SCROLL_W * 2,
					l.content.height, contentHeight, scrollY);
			return (p.y >= t.pos && p.y < t.pos + t.size) ? Part.THUMB : Part.TRACK;
		}
		if (l.hbar != null && l.hbar.contains(p)) {
			if (p.x < l.hbar.x + SCROLL_W) return Part.LEFT;
			if (p.x >= l.hbar.x + l.hbar.width - SCROLL_W) return Part.RIGHT;
			Thumb t = thumb(l.hbar.x + SCROLL_W, l.hbar.width - SCROLL_W * 2,
					l.content.width, contentWidth, scrollX);
			return (p.x >= t.pos && p.x < t.pos + t.size) ? Part.HTHUMB : Part.HTRACK;
		}
		if (l.content.contains(p)) return Part.CONTENT;
		return Part.FRAME;
	}

	/**
	 * Converts window coordinates into document coordinates, e.g. content x 20, scrollX 30 and
	 * point x 120 give x 130; returns null while a status message is shown.
	 */
	private String linkAt(Point p) {
		WikiDocumentView docView = view;
		if (docView == null || status != null) return null;
		Layout l = layout();
		return docView.linkAt(p.x - l.content.x + scrollX, p.y - l.content.y + scrollY);
	}

	// ---------------------------------------------------------------- mouse

	void mousePressed(MouseEvent e) {
		Point p = e.getPoint();
		Part part = partAt(p);
		if (part == Part.NONE) return;
		// Any press on the window is consumed, even one that does nothing, so it does not reach
		// the game.
		e.consume();

		// Middle-clicks open links or contents sections in a new window.
		if (SwingUtilities.isMiddleMouseButton(e)) {
			if (part == Part.CONTENT) {
				String href = linkAt(p);
				if (href != null) openLink(href, true);
			} else if (part == Part.TOC) {
				int chip = chipAt(p);
				List<Chip> chips = toc.chips;
				List<Section> secs = sections;
				if (chip >= 0 && chips.get(chip).section >= 0 && chips.get(chip).section < secs.size()
						&& currentTitle != null) {
					host.openInNewWindow(currentTitle, secs.get(chips.get(chip).section).anchor, this);
				}
			}
			return;
		}
		// Other non-left buttons end here after being consumed.
		if (!SwingUtilities.isLeftMouseButton(e)) return;

		// Remembered so buttons act on release only if the press started on them.
		pressed = part;
		Rectangle b = bounds;
		Layout l = layout(b);
		switch (part) {
			case TITLE:
			case FRAME:
				// Pressing the frame border drags the window just like the title bar.
				drag = Part.TITLE;
				dragDx = p.x - b.x;
				dragDy = p.y - b.y;
				break;
			case TOC:
				clickChip(chipAt(p));
				break;
			case CATEGORY_RAIL:
				jumpToCategory(categorySectionAt(p));
				break;
			case UP:
				scrollBy(0, -ARROW_STEP);
				break;
			case DOWN:
				scrollBy(0, ARROW_STEP);
				break;
			case TRACK: {
				Thumb t = thumb(l.vbar.y + SCROLL_W, l.vbar.height - SCROLL_W * 2,
						l.content.height, contentHeight, scrollY);
				// Track clicks page by the viewport height minus 20, leaving an overlap.
				scrollBy(0, p.y < t.pos ? -l.content.height + 20 : l.content.height - 20);
				break;
			}
			case THUMB:
				drag = Part.THUMB;
				dragStartMouse = p.y;
				dragStartScroll = scrollY;
				break;
			case LEFT:
				scrollBy(-ARROW_STEP, 0);
				break;
			case RIGHT:
				scrollBy(ARROW_STEP, 0);
				break;
			case HTRACK: {
				Thumb t = thumb(l.hbar.x + SCROLL_W, l.hbar.width - SCROLL_W * 2,
						l.content.width, contentWidth, scrollX);
				scrollBy(p.x < t.pos ? -l.content.width + 20 : l.content.width - 20, 0);
				break;
			}
			case HTHUMB:
				drag = Part.HTHUMB;
				dragStartMouse = p.x;
				dragStartScroll = scrollX;
				break;
			case GRIP:
				drag = Part.GRIP;
				// Offsets from the bottom-right corner let the edge follow the cursor without
				// jumping.
				dragDx = (b.x + b.width) - p.x;
				dragDy = (b.y + b.height) - p.y;
				break;
			case CONTENT: {
				// Left-clicked links act on press, not on release.
				String href = linkAt(p);
				if (href != null) openLink(href, false);
				break;
			}
			case NONE:
			default:
				break;
		}
	}

	void mouseReleased(MouseEvent e) {
		Part wasPressed = pressed;
		pressed = Part.NONE;
		// Ending a drag: a resize lays the document out once at the final size, and moves or
		// resizes save bounds except for helper-settings windows.
		if (drag != Part.NONE) {
			Part dragged = drag;
			drag = Part.NONE;
			if (dragged == Part.GRIP) relayout();
			if (dragged == Part.GRIP || dragged == Part.TITLE) {
				if (!isHelperSettingsContent()) host.saveBounds(bounds);
			}
			e.consume();
			return;
		}
		Part part = partAt(e.getPoint());
		if (part != Part.NONE) {
			// Buttons act only when press and release are on the same part.
			if (part == wasPressed && SwingUtilities.isLeftMouseButton(e)) {
				switch (part) {
					case BACK:
						back();
						break;
					case CLOSE:
						close();
						break;
					case EXTERNAL:
						LinkBrowser.browse(externalUrl());
						break;
					case PLAYER_SEARCH:
						host.searchPlayer(this, playerSearchName);
						break;
					case TRACK_PLAYER:
						host.togglePlayerTracking(this, playerSearchName);
						break;
					case TRACKED_LIST:
						host.showTrackedPlayers(this);
						break;
					default:
						break;
				}
			}
			e.consume();
		}
	}

	void mouseClicked(MouseEvent e) {
		// Consumes clicks over the window so they do not reach the game.
		if (partAt(e.getPoint()) != Part.NONE) e.consume();
	}

	boolean isDragging() {
		return drag != Part.NONE;
	}

	/** Drops transient hover state once the window has been hidden. */
	void clearHover() {
		hover = Part.NONE;
		hoverLink = null;
		hoverChip = -1;
		hoverCategorySection = -1;
	}

	/**
	 * While dragging, every event is consumed; otherwise only events over the window are.
	 */
	void mouseDragged(MouseEvent e) {
		Point p = e.getPoint();
		mouse = p;
		if (drag == Part.NONE) {
			if (partAt(p) != Part.NONE) e.consume();
			return;
		}
		Rectangle b = new Rectangle(bounds); // replace, never mutate, the shared bounds object
		Layout l = layout(b);
		int canvasW = canvasWidth.getAsInt();
		int canvasH = canvasHeight.getAsInt();
		switch (drag) {
			case TITLE:
				// Title drags keep the whole window on the canvas.
				b.x = Math.max(0, Math.min(p.x - dragDx, canvasW - b.width));
				b.y = Math.max(0, Math.min(p.y - dragDy, canvasH - b.height));
				bounds = b;
				break;
			case THUMB: {
				int track = l.vbar.height - SCROLL_W * 2;
				Thumb t = thumb(l.vbar.y + SCROLL_W, track, l.content.height, contentHeight, scrollY);
				int travel = Math.max(1, track - t.size);
				// Mouse travel maps onto the scroll range. Example: track 200, thumb 50 give
				// travel 150; with content 1200 and viewport 300 the 900-pixel range makes a
				// 30-pixel move scroll 180.
				int delta = (int) ((long) (p.y - dragStartMouse) * (contentHeight - l.content.height) / travel);
				int y = clampScrollY(dragStartScroll + delta);
				if (y != scrollY) {
					scrollY = y;
					repaint();
				}
				break;
			}
			case HTHUMB: {
				// Only the thumb size matters here, so the track starts at 0; a missing bar gives
				// a 1-pixel track.
				int track = l.hbar == null ? 1 : l.hbar.width - SCROLL_W * 2;
				Thumb t = thumb(0, track, l.content.width, contentWidth, scrollX);
				int travel = Math.max(1, track - t.size);
				int delta = (int) ((long) (p.x - dragStartMouse) * (contentWidth - l.content.width) / travel);
				int x = clampScrollX(dragStartScroll + delta);
				if (x != scrollX) {
					scrollX = x;
					repaint();
				}
				break;
			}
			case GRIP:
				// Resizing keeps the top-left fixed and clamps between the minimum size and the
				// canvas's right and bottom edges.
				b.width = Math.max(MIN_W, Math.min(p.x + dragDx - b.x, canvasW - b.x));
				b.height = Math.max(MIN_H, Math.min(p.y + dragDy - b.y, canvasH - b.y));
				bounds = b;
				updateToc(); // toc.height for this frame's hit-testing comes from the new width
				break;
			case NONE:
			case FRAME:
			case CLOSE:
			case EXTERNAL:
			case TOC:
			case UP:
			case DOWN:
			case TRACK:
			case LEFT:
			case RIGHT:
			case HTRACK:
			case CONTENT:
			case BACK:
			case PLAYER_SEARCH:
			case TRACK_PLAYER:
			case TRACKED_LIST:
			case CATEGORY_RAIL:
			default:
				break;
		}
		e.consume();
	}

	/**
	 * Hover state is recomputed for the overlay on every move; outside the window everything
	 * resets to NONE or -1.
	 */
	void mouseMoved(MouseEvent e) {
		Point p = e.getPoint();
		mouse = p;
		Part part = partAt(p);
		hover = part;
		hoverLink = part == Part.CONTENT ? linkAt(p) : null;
		hoverChip = part == Part.TOC ? chipAt(p) : -1;
		hoverCategorySection = part == Part.CATEGORY_RAIL ? categorySectionAt(p) : -1;
		if (part != Part.NONE) e.consume();
	}

	void mouseWheelMoved(MouseWheelEvent e) {
		if (partAt(e.getPoint()) == Part.NONE) return;
		// Precise rotation lets smooth-scrolling wheels move by fractions of a step.
		int stepY = (int) Math.round(e.getPreciseWheelRotation() * WHEEL_STEP);
		// When the fractional amount rounds to zero, whole notches are used instead; shift scrolls
		// horizontally.
		if (stepY == 0) stepY = e.getWheelRotation() * WHEEL_STEP;
		if (e.isShiftDown()) scrollBy(stepY, 0);
		else scrollBy(0, stepY);
		// Content moved under a still cursor, so hover targets are refreshed.
		hoverLink = linkAt(e.getPoint());
		hoverCategorySection = categorySectionAt(e.getPoint());
		e.consume();
	}

}
