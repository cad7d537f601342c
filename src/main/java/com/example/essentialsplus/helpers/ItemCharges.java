/*
 * Tracks charges, stored counts and degradation of carried and worn items per game account and
 * turns them into short coloured labels for alt-key item information. CHARGE_MAP, filled at class
 * load, maps item ids to an ItemChargeDef whose SourceType decides how chargesFor builds a label:
 * from live varbits, from a fixed number, or from caches the event handlers maintain. Chat
 * messages set absolute values, while animations, ticks, menu clicks and container changes
 * estimate spending or open short pending windows. The caches belong to lastAccountKey:
 * loadAccountDataIfNecessary reloads them from ConfigManager when the account changes,
 * saveAccountData writes them back, and leaving the logged-in state saves and then clears them.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.Player;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.widgets.WidgetUtil;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.RuneScapeProfileType;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemManager;
import net.runelite.client.util.QuantityFormatter;
import net.runelite.client.util.Text;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton scope makes the injector hand one shared instance to every class that asks for it, so
 * the caches and pending flags below exist once rather than once per consumer.
 */
@Singleton
public class ItemCharges {

	private static final Logger log = LoggerFactory.getLogger ( ItemCharges.class );

	// ═══════════════════════════════════════════════════════════════════════════
	// CONFIG
	// ═══════════════════════════════════════════════════════════════════════════

	public static final String CONFIG_PREFIX = "itemCharges.";

	// ═══════════════════════════════════════════════════════════════════════════
	// ENUMS
	// ═══════════════════════════════════════════════════════════════════════════

	public enum BarrowsPiece {
		/**
		 * Each constant carries the fragment used to build its persisted key,
		 * itemCharges.barrows_<fragment>.<account>, and to key cachedBarrows; the same fragment
		 * also becomes the ItemChargeDef configKey. Chat text is mapped to a constant by
		 * matchBarrowsPiece, which tests substrings of the item name rather than these fragments.
		 */
		DHAROK_HELM("dharoks_helm"),
		DHAROK_BODY("dharoks_platebody"),
		DHAROK_LEGS("dharoks_platelegs"),
		DHAROK_WEAPON("dharoks_greataxe"),
		AHRIM_HOOD("ahrims_hood"),
		AHRIM_BODY("ahrims_robetop"),
		AHRIM_LEGS("ahrims_robeskirt"),
		AHRIM_WEAPON("ahrims_staff"),
		GUTHAN_HELM("guthans_helm"),
		GUTHAN_BODY("guthans_platebody"),
		GUTHAN_LEGS("guthans_chainskirt"),
		GUTHAN_WEAPON("guthans_warspear"),
		KARIL_COIF("karils_coif"),
		KARIL_BODY("karils_leathertop"),
		KARIL_LEGS("karils_leatherskirt"),
		KARIL_WEAPON("karils_crossbow"),
		TORAG_HELM("torags_helm"),
		TORAG_BODY("torags_platebody"),
		TORAG_LEGS("torags_platelegs"),
		TORAG_WEAPON("torags_hammers"),
		VERAC_HELM("veracs_helm"),
		VERAC_BODY("veracs_brassard"),
		VERAC_LEGS("veracs_plateskirt"),
		VERAC_WEAPON("veracs_flail");

		private final String configKey;

		BarrowsPiece(String configKey) {
			this.configKey = configKey;
		}

		public String getConfigKey() {
			return configKey;
		}
	}

	/**
	 * Plays the same role as BarrowsPiece for the moon sets, with persisted keys of the form
	 * itemCharges.moons_<fragment>.<account>. Unlike the barrows percentages, the cached value for
	 * these pieces is a raw charge count where 3000 means full, and chargesFor converts it to a
	 * percentage only for display.
	 */
	public enum MoonPiece {
		BLOOD_CHEST("blood_moon_chestplate"),
		BLOOD_HELM("blood_moon_helm"),
		BLOOD_LEGS("blood_moon_tassets"),
		BLUE_CHEST("blue_moon_chestplate"),
		BLUE_HELM("blue_moon_helm"),
		BLUE_LEGS("blue_moon_tassets"),
		ECLIPSE_CHEST("eclipse_moon_chestplate"),
		ECLIPSE_HELM("eclipse_moon_helm"),
		ECLIPSE_LEGS("eclipse_moon_tassets");

		private final String configKey;

		MoonPiece(String configKey) {
			this.configKey = configKey;
		}

		public String getConfigKey() {
			return configKey;
		}
	}

	/**
	 * One display cell: the text to draw and its colour. chargesFor returns one of these for most
	 * items and two for items with a left and a right value, such as the blowpipe's darts and
	 * scales or the quiver's ammo and blessing count.
	 */
	public static class ChargeValue {
		private final String text;
		private final Color color;

		public ChargeValue(String text, Color color) {
			this.text = text;
			this.color = color;
		}

		public String getText() {
			return text;
		}

		public Color getColor() {
			return color;
		}
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// DATA CLASSES
	// ═══════════════════════════════════════════════════════════════════════════

	private enum SourceType {
		/**
		 * Chooses the branch of the switch in chargesFor. The varbit-based constants read live
		 * client values, BLOWPIPE, BARROWS, MOONS, CONFIG_COUNT and BAG read the per-account
		 * caches, LOOTING_BAG reads an item container, and FIXED_VALUE shows a constant stored in
		 * the definition.
		 */
		VARBIT,
		BOWFA_BLADE,
		DIZANAS_QUIVER,
		BLOWPIPE,
		BARROWS,
		MOONS,
		CONFIG_COUNT,
		BAG,
		LOOTING_BAG,
		MASTER_SCROLL_BOOK,
		GHOMMALS_HILT,
		FIXED_VALUE
	}

	/**
	 * Immutable description of how one item id gets its value. Which fields matter depends on
	 * type; the factory methods below fill the others with -1, 0, false or null, and chargesFor
	 * relies on those neutral values, for example testing primaryVarbit against -1 before reading
	 * the client. New entries should be built through a factory so unused fields keep those
	 * values.
	 */
	private static class ItemChargeDef {
		final SourceType type;
		/**
		 * Varbit id read for the main value, or -1 for none. For CONFIG_COUNT it is only a
		 * fallback consulted while no cached count exists; for GHOMMALS_HILT it holds the number
		 * already used rather than the number left.
		 */
		final int primaryVarbit;
		/**
		 * Second varbit, or -1. BOWFA_BLADE treats a reading of exactly 1 here as unlimited and
		 * shows the infinity sign; DIZANAS_QUIVER shows it as the right-hand blessing count when
		 * it is above zero.
		 */
		final int secondaryVarbit;
		/**
		 * isUncharged and isInfinite short-circuit chargesFor before any varbit or cache lookup,
		 * giving "0" or the infinity sign. uncharged() and infinite() set them with type VARBIT
		 * and varbit -1, so those entries never reach a varbit read.
		 */
		final boolean isUncharged;
		final boolean isInfinite;
		/**
		 * Read only by the blowpipe branch: when darts or scales are not cached, a charged pipe
		 * (hasDarts true) shows "?" for the missing value while an entry without the flag shows
		 * "0".
		 */
		final boolean hasDarts;
		final BarrowsPiece barrowsPiece;
		/**
		 * Degradation stage of the registered id: 100, 75, 50, 25 or 0. Zero marks the fully
		 * degraded id, shown as 0% and used by checkWornDegradedTiers to reset the cache; any
		 * positive stage lets onGameTick drain the cached percent and lets a worn item cap it.
		 */
		final int barrowsTier;
		final MoonPiece moonPiece;
		/**
		 * 3000 for the undamaged moon id, -1 for degraded ids whose charge is unknown, 0 for the
		 * broken id. chargesFor falls back to this value when nothing is cached, so an unknown
		 * undamaged piece shows 100% while a degraded one shows "?".
		 */
		final int moonTier;
		final String configKey;
		/**
		 * Value shown by CONFIG_COUNT when no count is cached and no positive varbit fallback
		 * exists. Null means there is no default, so the label becomes "?" instead of a number.
		 */
		final Integer defaultCharges;
		/**
		 * For FIXED_VALUE, the number displayed; for GHOMMALS_HILT, the maximum from which the
		 * used-count varbit is subtracted. Zero for every other type.
		 */
		final int fixedAmount;

		ItemChargeDef(SourceType type, int primaryVarbit, int secondaryVarbit,
					  boolean isUncharged, boolean isInfinite, boolean hasDarts,
					  BarrowsPiece barrowsPiece, int barrowsTier,
					  MoonPiece moonPiece, int moonTier,
					  String configKey, Integer defaultCharges, int fixedAmount) {
			this.type = type;
			this.primaryVarbit = primaryVarbit;
			this.secondaryVarbit = secondaryVarbit;
			this.isUncharged = isUncharged;
			this.isInfinite = isInfinite;
			this.hasDarts = hasDarts;
			this.barrowsPiece = barrowsPiece;
			this.barrowsTier = barrowsTier;
			this.moonPiece = moonPiece;
			this.moonTier = moonTier;
			this.configKey = configKey;
			this.defaultCharges = defaultCharges;
			this.fixedAmount = fixedAmount;
		}

		static ItemChargeDef varbit(int varbitId) {
			return new ItemChargeDef(SourceType.VARBIT, varbitId, -1, false, false, false,
					null, 0, null, 0, null, null, 0);
		}

		/**
		 * Marks an id as holding no charges at all. The type stays VARBIT, but isUncharged is
		 * checked first, so chargesFor returns "0" without touching the client.
		 */
		static ItemChargeDef uncharged() {
			return new ItemChargeDef(SourceType.VARBIT, -1, -1, true, false, false,
					null, 0, null, 0, null, null, 0);
		}

		static ItemChargeDef infinite() {
			return new ItemChargeDef(SourceType.VARBIT, -1, -1, false, true, false,
					null, 0, null, 0, null, null, 0);
		}

		/**
		 * The amount is shown as a plain number, without formatQuantity, and is coloured low only
		 * when a positive threshold is configured and the amount is at or below it.
		 */
		static ItemChargeDef fixed(int amount) {
			return new ItemChargeDef(SourceType.FIXED_VALUE, -1, -1, false, false, false,
					null, 0, null, 0, null, null, amount);
		}

		/**
		 * Blade variants take two varbits: the charge count and the one passed as
		 * corruptionVarbit, whose reading of exactly 1 makes chargesFor show the infinity sign.
		 * The two booleans short-circuit to "0" or the infinity sign before either varbit is read.
		 */
		static ItemChargeDef bowfaBlade(int chargesVarbit, int corruptionVarbit,
										boolean uncharged, boolean infinite) {
			return new ItemChargeDef(SourceType.BOWFA_BLADE, chargesVarbit, corruptionVarbit,
					uncharged, infinite, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * All quiver ids share the same two varbits: chargesFor reads 16127 as the left-hand ammo
		 * count and 16124 as the right-hand blessing count, the latter shown only when positive.
		 */
		static ItemChargeDef quiver(boolean uncharged, boolean infinite) {
			return new ItemChargeDef(SourceType.DIZANAS_QUIVER, 16127, 16124,
					uncharged, infinite, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * The varbit id is stored, but chargesFor reads varbit 16147 directly as its scales
		 * fallback; darts and the dart type come only from chat-derived caches.
		 */
		static ItemChargeDef blowpipe(boolean isUncharged, boolean hasDarts) {
			return new ItemChargeDef(SourceType.BLOWPIPE, 16147, -1,
					isUncharged, false, hasDarts, null, 0, null, 0, null, null, 0);
		}

		/**
		 * isUncharged follows from a zero tier, and configKey is the piece fragment, so
		 * keyForItemId returns that fragment for barrows ids. Several ids map to one piece, which
		 * is how every degradation stage of one item shares one cached percentage.
		 */
		static ItemChargeDef barrows(BarrowsPiece piece, int defaultTier) {
			return new ItemChargeDef(SourceType.BARROWS, -1, -1,
					(defaultTier == 0), false, false, piece, defaultTier, null, 0,
					piece.getConfigKey(), defaultTier, 0);
		}

		/**
		 * A degraded id passes -1, which leaves defaultCharges null because only positive tiers
		 * become a default; the broken id passes 0 and so is marked uncharged.
		 */
		static ItemChargeDef moons(MoonPiece piece, int defaultTier) {
			return new ItemChargeDef(SourceType.MOONS, -1, -1,
					(defaultTier == 0), false, false, null, 0, piece, defaultTier,
					piece.getConfigKey(), (defaultTier > 0 ? Integer.valueOf(defaultTier) : null), 0);
		}

		/**
		 * maxCharges goes into fixedAmount and the varbit holds the uses so far. Worked example: a
		 * maximum of 5 with the varbit at 2 shows "3"; once the varbit reaches or passes 5,
		 * Math.max clamps the label to "0" and it turns the low colour.
		 */
		static ItemChargeDef ghommalsHilt(int maxCharges, int varbitId) {
			return new ItemChargeDef(SourceType.GHOMMALS_HILT, varbitId, -1, false, false, false,
					null, 0, null, 0, null, null, maxCharges);
		}

		static ItemChargeDef masterScrollBook() {
			return new ItemChargeDef(SourceType.MASTER_SCROLL_BOOK, -1, -1, false, false, false,
					null, 0, null, 0, null, null, 0);
		}

		/**
		 * The count lives in cachedCounts under configKey and is written by chat, animation and
		 * menu handlers. Several ids may share one key, so a check of any of them updates the
		 * number shown for all of them.
		 */
		static ItemChargeDef configCount(String configKey, Integer defaultCharges, boolean isUncharged) {
			return new ItemChargeDef(SourceType.CONFIG_COUNT, -1, -1, isUncharged, false, false,
					null, 0, null, 0, configKey, defaultCharges, 0);
		}

		/**
		 * Same as above, plus a varbit that chargesFor reads only while no count is cached; a
		 * positive reading is copied into the cache and saved, after which the cache wins even if
		 * the varbit later changes. Passing -1 disables the fallback.
		 */
		static ItemChargeDef configCount(String configKey, int primaryVarbit, Integer defaultCharges, boolean isUncharged) {
			return new ItemChargeDef(SourceType.CONFIG_COUNT, primaryVarbit, -1, isUncharged, false, false,
					null, 0, null, 0, configKey, defaultCharges, 0);
		}

		/**
		 * A bag has no default, so it shows "?" until a chat message or container change supplies
		 * a count; the bags toggle in chargesFor controls it rather than the weapons toggle.
		 */
		static ItemChargeDef bag(String configKeyOrEmpty) {
			return new ItemChargeDef(SourceType.BAG, -1, -1, false, false, false,
					null, 0, null, 0, configKeyOrEmpty, null, 0);
		}

		/**
		 * No fields are needed: the coin total is read from item container 516 whenever the label
		 * is built and on every game tick.
		 */
		static ItemChargeDef lootingBag() {
			return new ItemChargeDef(SourceType.LOOTING_BAG, -1, -1, false, false, false,
					null, 0, null, 0, null, null, 0);
		}
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// MASTER SCROLL BOOK varbits
	// ═══════════════════════════════════════════════════════════════════════════
	// Varbits whose values are summed for the master scroll book total
	private static final int[] MASTER_SCROLL_BOOK_VARBITS = {
		5672, 5673, 5674, 5675, 5676, 5677, 5678, 5679, 5680, 5681,
		5682, 5683, 5684, 6056, 8253, 10967, 10995, 11029, 16238
	};

	// Trailing number in parentheses, optionally preceded by letters, e.g. "(5)"
	private static final Pattern NUMBER_IN_PARENS_PATTERN = Pattern.compile(
			"\\(([a-zA-Z\\s]*?)(\\d+)\\)$"
	);

	// ═══════════════════════════════════════════════════════════════════════════
	// ITEM-TO-CHARGE DEFINITION MAP
	// ═══════════════════════════════════════════════════════════════════════════
	/**
	 * Filled only during class initialization. The JVM completes that before any thread can use
	 * the class, so readers see every entry as long as nothing writes to the map afterwards. A
	 * later put with the same id replaces the earlier value, so each id should be registered
	 * exactly once; otherwise the last put decides.
	 * Static, so the ID table is shared by all instances. It is keyed by item ID, and canonical
	 * IDs are also looked up here.
	 */
	private static final Map<Integer, ItemChargeDef> CHARGE_MAP = new HashMap<>();

	// ═══════════════════════════════════════════════════════════════════════════
	// CHAT MESSAGE REGEX PATTERNS
	// ═══════════════════════════════════════════════════════════════════════════

	private static final Pattern GRICOLLERS_CAN_WATER_PATTERN;
	/**
	 * These blank finals are assigned in the second static block; a static final field without an
	 * initializer must be assigned exactly once during class initialization, so each needs its
	 * assignment there and nowhere else.
	 */
	private static final Pattern ESSENCE_POUCH_CHECK_PATTERN;
	private static final Pattern ESSENCE_POUCH_EMPTY_PATTERN;
	private static final Pattern KHAREDST_CHECK_PATTERN;
	private static final Pattern KHAREDST_COVER_PATTERN;
	private static final Pattern KHAREDST_EMPTY_PATTERN;
	private static final Pattern QUETZAL_CHECK_PATTERN;
	private static final Pattern MAGIC_CAPE_CHECK_PATTERN;
	private static final Pattern FALADOR_SHIELD_CHECK_PATTERN;
	private static final Pattern COAL_BAG_AMOUNT_PATTERN;
	private static final Pattern COAL_BAG_ONE_PATTERN;
	private static final Pattern COAL_BAG_EMPTY_PATTERN;
	private static final Pattern COAL_BAG_FULL_PATTERN;
	private static final Pattern COAL_BAG_FILL_AMOUNT_PATTERN;
	private static final Pattern GEM_BAG_AMOUNT_PATTERN;
	private static final Pattern GEM_BAG_TOTAL_PATTERN;
	private static final Pattern GEM_BAG_EMPTY_PATTERN;
	private static final Pattern HERB_SACK_AMOUNT_PATTERN;
	private static final Pattern HERB_SACK_EMPTY_PATTERN;
	private static final Pattern FISH_BARREL_AMOUNT_PATTERN;
	private static final Pattern FISH_BARREL_EMPTY_PATTERN;
	private static final Pattern PLANK_SACK_AMOUNT_PATTERN;
	private static final Pattern PLANK_SACK_EMPTY_PATTERN;
	private static final Pattern SEED_BOX_AMOUNT_PATTERN;
	private static final Pattern SEED_BOX_EMPTY_PATTERN;
	private static final Pattern MEAT_POUCH_AMOUNT_PATTERN;
	private static final Pattern MEAT_POUCH_EMPTY_PATTERN;
	private static final Pattern FUR_POUCH_AMOUNT_PATTERN;
	private static final Pattern FUR_POUCH_EMPTY_PATTERN;
	private static final Pattern LOG_BASKET_AMOUNT_PATTERN;
	private static final Pattern TRIDENT_CHECK_PATTERN;
	private static final Pattern TRIDENT_NEW_TOTAL_PATTERN;
	private static final Pattern TRIDENT_WARNING_PATTERN;
	private static final Pattern TRIDENT_EMPTY_PATTERN;
	private static final Pattern TRIDENT_UNCHARGE_PATTERN;
	private static final Pattern SANG_CHECK_PATTERN;
	private static final Pattern SANG_FULL_PATTERN;
	private static final Pattern SANG_LOW_PATTERN;
	private static final Pattern SANG_EMPTY_PATTERN;
	private static final Pattern SANG_APPLY_PATTERN;
	private static final Pattern SHADOW_CHECK_PATTERN;
	private static final Pattern SHADOW_FULL_PATTERN;
	private static final Pattern SHADOW_LOW_PATTERN;
	private static final Pattern SHADOW_EMPTY_PATTERN;
	private static final Pattern SHADOW_APPLY_PATTERN;
	private static final Pattern WARPED_CHECK_PATTERN;
	private static final Pattern WARPED_EMPTY_PATTERN;
	private static final Pattern WARPED_APPLY_PATTERN;
	private static final Pattern SERP_CHECK_PATTERN;
	private static final Pattern SERP_EMPTY_PATTERN;
	private static final Pattern VENATOR_CHECK_PATTERN;
	private static final Pattern VENATOR_CHARGE_PATTERN;
	private static final Pattern TOME_PAGES_PATTERN;
	private static final Pattern TOME_REMOVE_PATTERN;
	private static final Pattern TOME_HOLDS_PATTERN;
	private static final Pattern TOME_EMPTY_PATTERN;
	private static final Pattern TOME_EMPTY_ALL_PATTERN;
	private static final Pattern BLOOD_FURY_CHECK_PATTERN;
	private static final Pattern BLOOD_FURY_CREATE_PATTERN;
	private static final Pattern ETHER_CHECK_PATTERN;
	private static final Pattern ETHER_ADD_PATTERN;
	private static final Pattern ETHER_LOW_PATTERN;
	private static final Pattern ETHER_EMPTY_PATTERN;
	private static final Pattern SUFFERING_CHECK_PATTERN;
	private static final Pattern SUFFERING_LOAD_PATTERN;
	private static final Pattern SUFFERING_FULL_PATTERN;
	private static final Pattern SUFFERING_UNCHARGE_PATTERN;
	private static final Pattern BONECRUSHER_CHECK_PATTERN;
	private static final Pattern BONECRUSHER_CHARGE_PATTERN;
	private static final Pattern BONECRUSHER_EMPTY_PATTERN;
	private static final Pattern SANCTIFIER_CHECK_PATTERN;
	private static final Pattern SANCTIFIER_CHARGE_PATTERN;
	private static final Pattern SANCTIFIER_EMPTY_PATTERN;
	private static final Pattern ARCLIGHT_CHECK_PATTERN;
	private static final Pattern CHALLY_CHECK_PATTERN;
	private static final Pattern CBOW_CHECK_PATTERN;

	// ─── Config-key arrays for shared counting ────────────────────────────────
	private static final String[] TRACKED_COUNT_KEYS;

	// ═══════════════════════════════════════════════════════════════════════════
	// INSTANCE STATE
	// ═══════════════════════════════════════════════════════════════════════════

	private final Client client;
	/**
	 * Several methods test config, plugin, itemManager and configManager for null before use and
	 * fall back to built-in defaults when one is absent.
	 */
	private final EssentialsPlusConfig config;
	private final EssentialsPlusPlugin plugin;
	private final ItemManager itemManager;
	private final ConfigManager configManager;

	// ─── Batch registration methods ─────────────────────────────────────────────

	// Registers the base id and every degradation stage of one barrows piece
	private static void registerBarrows(BarrowsPiece piece, int baseId, int id100, int id75, int id50, int id25,
										int id0) {
		// The base id and the 100 stage both map to 100. Since all six entries share one
		// BarrowsPiece, the cached percentage is one value per piece, and the worn stage only
		// bounds it through checkWornDegradedTiers.
		CHARGE_MAP.put(baseId, ItemChargeDef.barrows(piece, 100));
		CHARGE_MAP.put(id100, ItemChargeDef.barrows(piece, 100));
		CHARGE_MAP.put(id75, ItemChargeDef.barrows(piece, 75));
		CHARGE_MAP.put(id50, ItemChargeDef.barrows(piece, 50));
		CHARGE_MAP.put(id25, ItemChargeDef.barrows(piece, 25));
		CHARGE_MAP.put(id0, ItemChargeDef.barrows(piece, 0));
	}

	// Registers a moons piece; degraded ids have an unknown tier (-1), a second degraded id of 0 is skipped
	private static void registerMoons(MoonPiece piece, int baseId, int degradedId1, int degradedId2, int brokenId) {
		// The undamaged id gets 3000, the value chargesFor treats as 100%; the broken id gets 0,
		// which marks it uncharged and lets checkWornDegradedTiers zero the cache when it is worn.
		CHARGE_MAP.put(baseId, ItemChargeDef.moons(piece, 3000));
		CHARGE_MAP.put(degradedId1, ItemChargeDef.moons(piece, -1));
		if (degradedId2 != 0) {
			CHARGE_MAP.put(degradedId2, ItemChargeDef.moons(piece, -1));
		}
		CHARGE_MAP.put(brokenId, ItemChargeDef.moons(piece, 0));
	}

	// Blowpipe state tracking
	private Integer cachedBlowpipeDarts = null;
	/**
	 * Text after "Darts:" in the blowpipe check message, trimmed. Null means no dart type is
	 * known, and colorForDart then falls back to the secondary colour.
	 */
	private String cachedBlowpipeDartType = null;
	/**
	 * Null means unknown; chargesFor then reads varbit 16147 and uses it only when positive. Zero
	 * is a real value meaning empty and is drawn in the low colour.
	 */
	private Integer cachedBlowpipeScales = null;

	// Barrows state tracking
	private final Map<BarrowsPiece, Integer> cachedBarrows = new HashMap<>();

	// Moons state tracking
	private final Map<MoonPiece, Integer> cachedMoons = new HashMap<>();

	// Counts for tracked items
	private final Map<String, Integer> cachedCounts = new HashMap<>();

	// Combat tick tracking for barrows and moons pieces
	private final Map<BarrowsPiece, Integer> barrowsCombatTicks = new HashMap<>();
	/**
	 * Per-piece tick counters for the combat drain in onGameTick. They are not persisted, keep
	 * their partial count when a piece is taken off, and are cleared by reset and resetAllTracked.
	 */
	private final Map<MoonPiece, Integer> moonsCombatTicks = new HashMap<>();

	/**
	 * Starts at -1, which is below any real inventory count.
	 * -1 means no inventory snapshot yet. The first inventory event only records a baseline, so
	 * ore or coal already held is not read as spent or moved.
	 */
	private int lastIronOreCount = -1;

	/**
	 * Same -1 baseline rule as lastIronOreCount, applied to coal; the inventory handler compares
	 * each new total with this one to size a fill or an empty.
	 */
	private int lastCoalCount = -1;
	/**
	 * Each pending flag below is paired with the tick field that follows it. The flag says a
	 * result is awaited, and the tick records when.
	 * A Fill or Empty click is matched only to a coal change within 2 ticks of the click. The flag
	 * stays set until some coal change is seen.
	 */
	private boolean pendingCoalFill = false;
	/**
	 * Tick of the last Fill click; a coal change counts as that fill only while the current tick
	 * minus this value is 2 or less.
	 */
	private int pendingCoalFillTick = 0;
	private boolean pendingCoalEmpty = false;
	private int pendingCoalEmptyTick = 0;
	/**
	 * Set by a Check or Charge click on the cowbell amulet. While it is set, onChatMessage parses
	 * any message containing "charge" or "air rune" even if the word cowbell is missing.
	 */
	private boolean pendingCowbellResult = false;
	/**
	 * Deadline tick, the click tick plus 5. onGameTick clears the flag once the tick count passes
	 * it, so a later unrelated message is not read as the result.
	 */
	private int pendingCowbellResultUntilTick = -1;
	/**
	 * Same window idea for the pendant: Check, Charge and Rub clicks open it, and while it is open
	 * every chat message goes through the pendant parsing block.
	 */
	private boolean pendingAtesResult = false;
	private int pendingAtesResultUntilTick = -1;

	// Looting bag cached state
	/**
	 * Summed into a long so that adding up coin stacks cannot overflow an int. lootingBagKnown
	 * stays false until container 516 has been read once.
	 * The coin total counts only when lootingBagKnown is true.
	 */
	private long cachedLootingBagCoins = 0;
	private boolean lootingBagKnown = false;

	/**
	 * Account key the caches were last loaded for, or null when none are loaded.
	 * loadAccountDataIfNecessary compares it with the current key to decide whether to reload, and
	 * saveAccountData writes only under it.
	 */
	private String lastAccountKey = null;
	/**
	 * Item id from the last check-like menu click, with its tick in the next field.
	 * resolveKeyForSlots prefers that item's config key for 10 ticks, so a generic chat message
	 * such as a tome or ether count lands on the item that was actually clicked.
	 */
	private int lastCheckedItemId = -1;
	private int lastCheckedItemTick = -1;

	// Serpentine helm combat tick counter
	private int serpCombatTicks = 0;

	// ═══════════════════════════════════════════════════════════════════════════
	// REGISTRATIONS AND PATTERNS
	// ═══════════════════════════════════════════════════════════════════════════


// Registration
	static
	{
		// Ids come in uncharged and charged forms. Uncharged entries show "0" and "0"; charged
		// entries show the cached darts and scales, or "?" for a missing value.
		CHARGE_MAP.put(12924, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(12926, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(28687, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(28688, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(30373, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(30374, ItemChargeDef.blowpipe(false, true));

		// Put order makes no difference for distinct ids; here the charged id of each pair happens
		// to be listed second in the call pairs.
		CHARGE_MAP.put(31577, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(31575, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(31581, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(31579, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(31585, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(31583, ItemChargeDef.blowpipe(false, true));
// Barrows pieces
		registerBarrows(BarrowsPiece.DHAROK_HELM, 4716, 4880, 4881, 4882, 4883, 4884);
		registerBarrows(BarrowsPiece.DHAROK_BODY, 4720, 4892, 4893, 4894, 4895, 4896);
		registerBarrows(BarrowsPiece.DHAROK_LEGS, 4722, 4898, 4899, 4900, 4901, 4902);
		registerBarrows(BarrowsPiece.DHAROK_WEAPON, 4718, 4886, 4887, 4888, 4889, 4890);
		registerBarrows(BarrowsPiece.AHRIM_HOOD, 4708, 4856, 4857, 4858, 4859, 4860);
		registerBarrows(BarrowsPiece.AHRIM_BODY, 4712, 4868, 4869, 4870, 4871, 4872);
		registerBarrows(BarrowsPiece.AHRIM_LEGS, 4714, 4874, 4875, 4876, 4877, 4878);
		registerBarrows(BarrowsPiece.AHRIM_WEAPON, 4710, 4862, 4863, 4864, 4865, 4866);
		// These ids map to the same four pieces as the ids just above, so both sets read and write
		// one cached percentage per piece, and checkWornDegradedTiers applies the worn stage of
		// either set to that shared value.
		registerBarrows(BarrowsPiece.AHRIM_HOOD, 30445, 30519, 30525, 30531, 30537, 30543);
		registerBarrows(BarrowsPiece.AHRIM_BODY, 30447, 30521, 30527, 30533, 30539, 30545);
		registerBarrows(BarrowsPiece.AHRIM_LEGS, 30449, 30523, 30529, 30535, 30541, 30547);
		registerBarrows(BarrowsPiece.AHRIM_WEAPON, 30568, 30570, 30571, 30572, 30573, 30574);
		registerBarrows(BarrowsPiece.GUTHAN_HELM, 4724, 4904, 4905, 4906, 4907, 4908);
		registerBarrows(BarrowsPiece.GUTHAN_BODY, 4728, 4916, 4917, 4918, 4919, 4920);
		registerBarrows(BarrowsPiece.GUTHAN_LEGS, 4730, 4922, 4923, 4924, 4925, 4926);
		registerBarrows(BarrowsPiece.GUTHAN_WEAPON, 4726, 4910, 4911, 4912, 4913, 4914);
		registerBarrows(BarrowsPiece.KARIL_COIF, 4732, 4928, 4929, 4930, 4931, 4932);
		registerBarrows(BarrowsPiece.KARIL_BODY, 4736, 4940, 4941, 4942, 4943, 4944);
		registerBarrows(BarrowsPiece.KARIL_LEGS, 4738, 4946, 4947, 4948, 4949, 4950);
		registerBarrows(BarrowsPiece.KARIL_WEAPON, 4734, 4934, 4935, 4936, 4937, 4938);
		registerBarrows(BarrowsPiece.TORAG_HELM, 4745, 4952, 4953, 4954, 4955, 4956);
		registerBarrows(BarrowsPiece.TORAG_BODY, 4749, 4964, 4965, 4966, 4967, 4968);
		registerBarrows(BarrowsPiece.TORAG_LEGS, 4751, 4970, 4971, 4972, 4973, 4974);
		registerBarrows(BarrowsPiece.TORAG_WEAPON, 4747, 4958, 4959, 4960, 4961, 4962);
		registerBarrows(BarrowsPiece.VERAC_HELM, 4753, 4976, 4977, 4978, 4979, 4980);
		registerBarrows(BarrowsPiece.VERAC_BODY, 4757, 4988, 4989, 4990, 4991, 4992);
		registerBarrows(BarrowsPiece.VERAC_LEGS, 4759, 4994, 4995, 4996, 4997, 4998);
		registerBarrows(BarrowsPiece.VERAC_WEAPON, 4755, 4982, 4983, 4984, 4985, 4986);

// Moons pieces
		registerMoons(MoonPiece.BLOOD_CHEST, 29022, 29043, 0, 29067);
		registerMoons(MoonPiece.BLOOD_HELM, 29028, 29047, 0, 29073);
		registerMoons(MoonPiece.BLOOD_LEGS, 29025, 29045, 0, 29070);
		registerMoons(MoonPiece.BLUE_CHEST, 29013, 29037, 0, 29058);
		registerMoons(MoonPiece.BLUE_HELM, 29019, 29041, 0, 29064);
		registerMoons(MoonPiece.BLUE_LEGS, 29016, 29039, 0, 29061);
		registerMoons(MoonPiece.ECLIPSE_CHEST, 29004, 29031, 0, 29049);
		registerMoons(MoonPiece.ECLIPSE_HELM, 29010, 29035, 0, 29055);
		registerMoons(MoonPiece.ECLIPSE_LEGS, 29007, 29033, 0, 29052);

// Dragonfire items
		CHARGE_MAP.put(11283, ItemChargeDef.configCount("dragonfire_shield", null, false));
		// Each charged id is followed by its uncharged id. The check, vent, empty and full
		// handlers write the shield, ward and wyvern shield keys together; the check pattern also
		// accepts wording such as "The shield", which names none of them.
		CHARGE_MAP.put(11284, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22002, ItemChargeDef.configCount("dragonfire_ward", null, false));
		CHARGE_MAP.put(22003, ItemChargeDef.uncharged());
		CHARGE_MAP.put(21633, ItemChargeDef.configCount("ancient_wyvern_shield", null, false));
		CHARGE_MAP.put(21634, ItemChargeDef.uncharged());

// Master scroll book
		CHARGE_MAP.put(21389, ItemChargeDef.masterScrollBook());
		// The book's total is summed from MASTER_SCROLL_BOOK_VARBITS each time the label is built;
		// the second id shows 0.
		CHARGE_MAP.put(21387, ItemChargeDef.uncharged());

		CHARGE_MAP.put(26815, ItemChargeDef.uncharged());
		CHARGE_MAP.put(26818, ItemChargeDef.varbit(13707));

// Ghommal's hilt
		CHARGE_MAP.put(25926, ItemChargeDef.ghommalsHilt(3, 12875));
		// Ids sharing varbit 12875 or 12876 differ only in their maximum, 3 or 5, so the same used
		// count gives different remainders; the last id of each group shows the infinity sign.
		CHARGE_MAP.put(25928, ItemChargeDef.ghommalsHilt(5, 12875));
		CHARGE_MAP.put(25930, ItemChargeDef.infinite());
		CHARGE_MAP.put(25932, ItemChargeDef.ghommalsHilt(3, 12876));
		CHARGE_MAP.put(25934, ItemChargeDef.ghommalsHilt(5, 12876));
		CHARGE_MAP.put(25936, ItemChargeDef.infinite());

// Compost buckets and milk bucket
		CHARGE_MAP.put(22997, ItemChargeDef.configCount("bottomless_compost_bucket", null, false));
		CHARGE_MAP.put(22994, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33091, ItemChargeDef.configCount("bottomless_milk_bucket", null, false));
		CHARGE_MAP.put(33091, ItemChargeDef.uncharged());

		// Shows 1000 until a chat message is parsed; the check handler scales a percentage by 10
		// so it fits the same 0 to 1000 range.
		CHARGE_MAP.put(13353, ItemChargeDef.configCount("gricollers_can", 1000, false));

// Tracked bags
		CHARGE_MAP.put(29309, ItemChargeDef.bag("huntsmans_kit"));
		CHARGE_MAP.put(25580, ItemChargeDef.bag("tackle_box"));
		// Both colossal ids share one key with a default of 40. The essence pouch chat handlers
		// choose between this key and the medium, large and giant keys below only through the
		// recently clicked item, falling back to colossal_pouch.
		CHARGE_MAP.put(26784, ItemChargeDef.configCount("colossal_pouch", 40, false));
		CHARGE_MAP.put(26786, ItemChargeDef.configCount("colossal_pouch", 40, false));
		// Shown as a plain 3 with no tracking at all.
		CHARGE_MAP.put(5509, ItemChargeDef.fixed(3));
		CHARGE_MAP.put(5510, ItemChargeDef.configCount("essence_pouch_medium", 6, false));
		CHARGE_MAP.put(5511, ItemChargeDef.configCount("essence_pouch_medium", 6, false));
		CHARGE_MAP.put(5512, ItemChargeDef.configCount("essence_pouch_large", 9, false));
		CHARGE_MAP.put(5513, ItemChargeDef.configCount("essence_pouch_large", 9, false));
		CHARGE_MAP.put(5514, ItemChargeDef.configCount("essence_pouch_giant", 12, false));
		CHARGE_MAP.put(5515, ItemChargeDef.configCount("essence_pouch_giant", 12, false));
		CHARGE_MAP.put(29295, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29462, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29297, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29464, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29299, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(29466, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(29303, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(29470, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(12854, ItemChargeDef.bag("flamtaer_bag"));
		CHARGE_MAP.put(28140, ItemChargeDef.bag("log_basket"));
		CHARGE_MAP.put(28143, ItemChargeDef.bag("log_basket"));

		// Three ids share one key but have different defaults; once any whistle's count is cached,
		// all three show that cached number instead of their own default.
		CHARGE_MAP.put(29271, ItemChargeDef.configCount("quetzal_whistle", 5, false));
		CHARGE_MAP.put(29273, ItemChargeDef.configCount("quetzal_whistle", 20, false));
		CHARGE_MAP.put(29275, ItemChargeDef.configCount("quetzal_whistle", 50, false));

// Chugging barrel
		CHARGE_MAP.put(30000, ItemChargeDef.configCount("chugging_barrel", null, false));
		CHARGE_MAP.put(30002, ItemChargeDef.uncharged());

		// The falador_shield count comes from a check message that may spell the number as "one"
		// or "two", which parseWordOrInt turns into digits.
		CHARGE_MAP.put(13117, ItemChargeDef.configCount("falador_shield", 1, false));
		CHARGE_MAP.put(13118, ItemChargeDef.configCount("falador_shield", 1, false));
		CHARGE_MAP.put(13119, ItemChargeDef.configCount("falador_shield", 1, false));
		CHARGE_MAP.put(13120, ItemChargeDef.configCount("falador_shield", 2, false));
		CHARGE_MAP.put(21760, ItemChargeDef.configCount("kharedsts_memoirs", null, false));
		CHARGE_MAP.put(25818, ItemChargeDef.configCount("kharedsts_memoirs", null, false));
		CHARGE_MAP.put(13121, ItemChargeDef.configCount("ardougne_cloak", 1, false));
		CHARGE_MAP.put(13122, ItemChargeDef.configCount("ardougne_cloak", 3, false));
		CHARGE_MAP.put(13123, ItemChargeDef.configCount("ardougne_cloak", 5, false));
		CHARGE_MAP.put(13124, ItemChargeDef.infinite());

		CHARGE_MAP.put(13125, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13126, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13127, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13128, ItemChargeDef.configCount("explorers_ring", null, false));

		CHARGE_MAP.put(13129, ItemChargeDef.configCount("fremennik_sea_boots", 1, false));
		CHARGE_MAP.put(13130, ItemChargeDef.configCount("fremennik_sea_boots", 1, false));
		CHARGE_MAP.put(13131, ItemChargeDef.configCount("fremennik_sea_boots", 1, false));
		CHARGE_MAP.put(13132, ItemChargeDef.infinite());

		CHARGE_MAP.put(13137, ItemChargeDef.configCount("kandarin_headgear", 1, false));
		CHARGE_MAP.put(13138, ItemChargeDef.configCount("kandarin_headgear", 1, false));
		CHARGE_MAP.put(13139, ItemChargeDef.configCount("kandarin_headgear", 1, false));
		CHARGE_MAP.put(13140, ItemChargeDef.infinite());

		CHARGE_MAP.put(13112, ItemChargeDef.configCount("morytania_legs", 2, false));
		CHARGE_MAP.put(13113, ItemChargeDef.configCount("morytania_legs", 5, false));
		CHARGE_MAP.put(13114, ItemChargeDef.infinite());
		CHARGE_MAP.put(13115, ItemChargeDef.infinite());

		CHARGE_MAP.put(13141, ItemChargeDef.configCount("western_banner", 1, false));
		CHARGE_MAP.put(13142, ItemChargeDef.configCount("western_banner", 1, false));
		CHARGE_MAP.put(13143, ItemChargeDef.configCount("western_banner", 1, false));
		CHARGE_MAP.put(13144, ItemChargeDef.infinite());

		CHARGE_MAP.put(9762, ItemChargeDef.configCount("magic_cape", 5, false));
		CHARGE_MAP.put(9763, ItemChargeDef.configCount("magic_cape", 5, false));

// Tentacle whip & Scythe
		CHARGE_MAP.put(12006, ItemChargeDef.configCount("abyssal_tentacle", null, false));
		CHARGE_MAP.put(26484, ItemChargeDef.configCount("abyssal_tentacle", null, false));
		CHARGE_MAP.put(22325, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(25736, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(25739, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(28543, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(22486, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25738, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25741, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28545, ItemChargeDef.uncharged());

// Staves with charges
		CHARGE_MAP.put(1409, ItemChargeDef.configCount("ibans_staff", 120, false));
		CHARGE_MAP.put(12658, ItemChargeDef.configCount("ibans_staff", 2500, false));
		CHARGE_MAP.put(33330, ItemChargeDef.configCount("ibans_staff", 120, false));
		CHARGE_MAP.put(33332, ItemChargeDef.configCount("ibans_staff", 2500, false));

		CHARGE_MAP.put(21255, ItemChargeDef.configCount("slayers_staff_e", null, false));

// Infernal tools
		CHARGE_MAP.put(13241, ItemChargeDef.configCount("infernal_tools", 5000, false));
		CHARGE_MAP.put(13242, ItemChargeDef.uncharged());
		CHARGE_MAP.put(13243, ItemChargeDef.configCount("infernal_tools", 5000, false));
		CHARGE_MAP.put(13244, ItemChargeDef.uncharged());
		CHARGE_MAP.put(21031, ItemChargeDef.configCount("infernal_tools", 5000, false));
		CHARGE_MAP.put(21033, ItemChargeDef.uncharged());

		CHARGE_MAP.put(9013, ItemChargeDef.configCount("skull_sceptre", null, false));
		CHARGE_MAP.put(21276, ItemChargeDef.infinite());
		CHARGE_MAP.put(9625, ItemChargeDef.configCount("crystal_saw", 28, false));
		CHARGE_MAP.put(11258, ItemChargeDef.configCount("jar_generator", 100, false));
		CHARGE_MAP.put(10028, ItemChargeDef.fixed(1));  // One charge
		CHARGE_MAP.put(10027, ItemChargeDef.fixed(2));  // Two charges
		CHARGE_MAP.put(4251, ItemChargeDef.fixed(1));
		CHARGE_MAP.put(4252, ItemChargeDef.uncharged());
		CHARGE_MAP.put(19564, ItemChargeDef.infinite());
		CHARGE_MAP.put(26392, ItemChargeDef.configCount("blood_essence", 1000, false));
		CHARGE_MAP.put(26390, ItemChargeDef.uncharged());
		CHARGE_MAP.put(21143, ItemChargeDef.configCount("dodgy_necklace", 10, false));
		CHARGE_MAP.put(2568, ItemChargeDef.configCount("ring_of_forging", 140, false));
		CHARGE_MAP.put(2550, ItemChargeDef.configCount("ring_of_recoil", 40, false));
		CHARGE_MAP.put(5521, ItemChargeDef.configCount("binding_necklace", 16, false));
		CHARGE_MAP.put(21163, ItemChargeDef.configCount("amulet_of_chemistry", 5, false));
		CHARGE_MAP.put(21160, ItemChargeDef.configCount("amulet_of_bounty", 10, false));
		CHARGE_MAP.put(24738, ItemChargeDef.configCount("strange_old_lockpick", 50, false));
		CHARGE_MAP.put(24740, ItemChargeDef.configCount("strange_old_lockpick", 50, false));
		CHARGE_MAP.put(13660, ItemChargeDef.configCount("chronicle", 1000, false));
		CHARGE_MAP.put(21183, ItemChargeDef.configCount("bracelet_of_slaughter", 30, false));
		CHARGE_MAP.put(21177, ItemChargeDef.configCount("expeditious_bracelet", 30, false));
		CHARGE_MAP.put(11074, ItemChargeDef.configCount("bracelet_of_clay", 28, false));
		CHARGE_MAP.put(21180, ItemChargeDef.configCount("flamtaer_bracelet", 80, false));
		CHARGE_MAP.put(11090, ItemChargeDef.fixed(1));
		CHARGE_MAP.put(11088, ItemChargeDef.configCount("inoculation_bracelet", 100, false));
		CHARGE_MAP.put(24736, ItemChargeDef.configCount("ring_of_endurance", null, false));
		CHARGE_MAP.put(24735, ItemChargeDef.uncharged());

		CHARGE_MAP.put(19707, ItemChargeDef.infinite());
		CHARGE_MAP.put(23946, ItemChargeDef.infinite());

// Additional tracked bags
		CHARGE_MAP.put(12019, ItemChargeDef.bag("coal_bag"));
		CHARGE_MAP.put(24480, ItemChargeDef.bag("coal_bag"));
		CHARGE_MAP.put(12020, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(24481, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(19473, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(24853, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(25537, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(13226, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(24478, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(33135, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(33137, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(25582, ItemChargeDef.bag("fish_barrel"));
		CHARGE_MAP.put(25584, ItemChargeDef.bag("fish_barrel"));
		CHARGE_MAP.put(24882, ItemChargeDef.bag("plank_sack"));
		CHARGE_MAP.put(13639, ItemChargeDef.bag("seed_box"));
		CHARGE_MAP.put(24482, ItemChargeDef.bag("seed_box"));
		// Both looting bag ids show the same coin total, read from one container, whichever id is
		// hovered.
		CHARGE_MAP.put(11941, ItemChargeDef.lootingBag());
		CHARGE_MAP.put(22586, ItemChargeDef.lootingBag());
		CHARGE_MAP.put(12929, ItemChargeDef.uncharged());
		// Helm ids alternate uncharged and charged; the charged ones share the key and varbit
		// 16128, so the first view with no cached count copies a positive varbit reading into the
		// cache.
		CHARGE_MAP.put(12931, ItemChargeDef.configCount("serpentine_helm", 16128, null, false));
		CHARGE_MAP.put(13196, ItemChargeDef.uncharged());
		CHARGE_MAP.put(13197, ItemChargeDef.configCount("serpentine_helm", 16128, null, false));
		CHARGE_MAP.put(13198, ItemChargeDef.uncharged());
		CHARGE_MAP.put(13199, ItemChargeDef.configCount("serpentine_helm", 16128, null, false));
		CHARGE_MAP.put(28583, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28585, ItemChargeDef.configCount("warped_sceptre", 16155, null, false));
		CHARGE_MAP.put(27275, ItemChargeDef.configCount("tumekens_shadow", 16156, null, false));
		CHARGE_MAP.put(27277, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28547, ItemChargeDef.configCount("tumekens_shadow", 16156, null, false));
		CHARGE_MAP.put(28549, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25987, ItemChargeDef.configCount("tumekens_shadow", 16156, null, false));
		CHARGE_MAP.put(25989, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22323, ItemChargeDef.configCount("sanguinesti_staff", 16143, null, false));
		CHARGE_MAP.put(22481, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25731, ItemChargeDef.configCount("sanguinesti_staff", 16143, null, false));
		CHARGE_MAP.put(25733, ItemChargeDef.uncharged());
		CHARGE_MAP.put(11905, ItemChargeDef.configCount("trident_of_the_seas", 16126, null, false));
		CHARGE_MAP.put(11907, ItemChargeDef.configCount("trident_of_the_seas", 16126, null, false));
		CHARGE_MAP.put(11908, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33323, ItemChargeDef.configCount("trident_of_the_seas", 16126, null, false));
		CHARGE_MAP.put(33322, ItemChargeDef.configCount("trident_of_the_seas", 16126, null, false));
		CHARGE_MAP.put(33434, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22288, ItemChargeDef.configCount("trident_of_the_seas_e", 16164, null, false));
		CHARGE_MAP.put(22290, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33326, ItemChargeDef.configCount("trident_of_the_seas_e", 16164, null, false));
		CHARGE_MAP.put(33328, ItemChargeDef.uncharged());
		// A varbit of -1 disables the fallback, so these keys show "?" until a check, new-total,
		// warning, empty or uncharge message sets them.
		CHARGE_MAP.put(12899, ItemChargeDef.configCount("trident_of_the_swamp", -1, null, false));
		CHARGE_MAP.put(12900, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33314, ItemChargeDef.configCount("trident_of_the_swamp", -1, null, false));
		CHARGE_MAP.put(33316, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22292, ItemChargeDef.configCount("trident_of_the_swamp_e", -1, null, false));
		CHARGE_MAP.put(22294, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33318, ItemChargeDef.configCount("trident_of_the_swamp_e", -1, null, false));
		CHARGE_MAP.put(33320, ItemChargeDef.uncharged());
		CHARGE_MAP.put(12902, ItemChargeDef.uncharged());
		// Plain varbit entries show formatQuantity of the live value and never write the caches.
		CHARGE_MAP.put(12904, ItemChargeDef.varbit(16129));
		CHARGE_MAP.put(33035, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33036, ItemChargeDef.varbit(16129));
		// The first id of each varbit pair's group is uncharged; the first group has two counted
		// ids and the second one, and the remaining ids show the infinity sign outright without
		// reading either varbit.
		CHARGE_MAP.put(25862, ItemChargeDef.bowfaBlade(16130, 16120, true, false));
		CHARGE_MAP.put(25865, ItemChargeDef.bowfaBlade(16130, 16120, false, false));
		CHARGE_MAP.put(25867, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25869, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25884, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25886, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25888, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25890, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25892, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25894, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25896, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(27187, ItemChargeDef.bowfaBlade(16130, 16120, false, false));
		CHARGE_MAP.put(33021, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(23997, ItemChargeDef.bowfaBlade(16133, 16121, true, false));
		CHARGE_MAP.put(23995, ItemChargeDef.bowfaBlade(16133, 16121, false, false));
		CHARGE_MAP.put(24551, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(24553, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25870, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25872, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25874, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25876, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25878, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25880, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25882, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(27612, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27610, ItemChargeDef.configCount("venator_bow", 16146, null, false));
		CHARGE_MAP.put(30434, ItemChargeDef.configCount("venator_bow", 16146, null, false));
		CHARGE_MAP.put(30436, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28919, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28922, ItemChargeDef.varbit(16161));
		CHARGE_MAP.put(19675, ItemChargeDef.configCount("arclight", 16134, null, false));
		CHARGE_MAP.put(30305, ItemChargeDef.uncharged());
		// Every quiver id reads the same two varbits; the flags only decide whether the label
		// starts with "0", with the infinity sign, or with the live ammo count.
		CHARGE_MAP.put(28951, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28953, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28947, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(28949, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(28955, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(28957, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(28826, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(28828, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(33524, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33526, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33528, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(33530, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(28902, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28906, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28830, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33532, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33533, ItemChargeDef.quiver(true, false));
		// Tome ids share one key per element and fall back to per-element varbits; the tome chat
		// handlers pick the key from the element word in the message or from the worn shield.
		CHARGE_MAP.put(20714, ItemChargeDef.configCount("tome_of_fire", 16153, null, false));
		CHARGE_MAP.put(20716, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27358, ItemChargeDef.configCount("tome_of_fire", 16153, null, false));
		CHARGE_MAP.put(25574, ItemChargeDef.configCount("tome_of_water", 16152, null, false));
		CHARGE_MAP.put(25576, ItemChargeDef.uncharged());
		CHARGE_MAP.put(30064, ItemChargeDef.configCount("tome_of_earth", 16165, null, false));
		CHARGE_MAP.put(30066, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25781, ItemChargeDef.configCount("ash_sanctifier", 16137, null, false));
		CHARGE_MAP.put(13116, ItemChargeDef.configCount("bonecrusher", 16136, null, false));
		CHARGE_MAP.put(22986, ItemChargeDef.configCount("bonecrusher", 16136, null, false));
		CHARGE_MAP.put(22370, ItemChargeDef.varbit(16139));
		CHARGE_MAP.put(22368, ItemChargeDef.uncharged());
		CHARGE_MAP.put(26969, ItemChargeDef.varbit(16138));
		CHARGE_MAP.put(26967, ItemChargeDef.uncharged());
		CHARGE_MAP.put(19634, ItemChargeDef.varbit(16160));
		CHARGE_MAP.put(19636, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25541, ItemChargeDef.varbit(16163));
		CHARGE_MAP.put(25539, ItemChargeDef.uncharged());
		// Several different keys share varbit 16135 as their fallback, so whichever of these
		// weapons is viewed first with no cache copies the same reading into its own key.
		CHARGE_MAP.put(22545, ItemChargeDef.configCount("viggoras_chainmace", 16135, null, false));
		CHARGE_MAP.put(22542, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22550, ItemChargeDef.configCount("craws_bow", 16135, null, false));
		CHARGE_MAP.put(22547, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22555, ItemChargeDef.configCount("thammarons_sceptre", 16135, null, false));
		CHARGE_MAP.put(22552, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27788, ItemChargeDef.configCount("thammarons_sceptre", 16135, null, false));
		CHARGE_MAP.put(27785, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27655, ItemChargeDef.configCount("webweaver_bow", 16135, null, false));
		CHARGE_MAP.put(27652, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27660, ItemChargeDef.configCount("ursine_chainmace", 16135, null, false));
		CHARGE_MAP.put(27657, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27665, ItemChargeDef.configCount("accursed_sceptre", 16135, null, false));
		CHARGE_MAP.put(27662, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27679, ItemChargeDef.configCount("accursed_sceptre", 16135, null, false));
		CHARGE_MAP.put(27676, ItemChargeDef.uncharged());
		CHARGE_MAP.put(21816, ItemChargeDef.varbit(16162));
		CHARGE_MAP.put(21817, ItemChargeDef.uncharged());
		CHARGE_MAP.put(19550, ItemChargeDef.uncharged());
		CHARGE_MAP.put(19710, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25246, ItemChargeDef.uncharged());
		CHARGE_MAP.put(26761, ItemChargeDef.uncharged());
		CHARGE_MAP.put(20655, ItemChargeDef.configCount("ring_of_suffering", 16144, null, false));
		CHARGE_MAP.put(20657, ItemChargeDef.configCount("ring_of_suffering", 16144, null, false));
		CHARGE_MAP.put(25248, ItemChargeDef.configCount("ring_of_suffering", 16144, null, false));
		CHARGE_MAP.put(26762, ItemChargeDef.configCount("ring_of_suffering", 16144, null, false));
		CHARGE_MAP.put(13393, ItemChargeDef.varbit(16145));
		CHARGE_MAP.put(13392, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28327, ItemChargeDef.varbit(16154));
		CHARGE_MAP.put(28329, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28945, ItemChargeDef.varbit(16157));
		CHARGE_MAP.put(24780, ItemChargeDef.configCount("amulet_of_blood_fury", 16151, null, false));
		CHARGE_MAP.put(30638, ItemChargeDef.varbit(16174));
		CHARGE_MAP.put(30637, ItemChargeDef.uncharged());
		CHARGE_MAP.put(31113, ItemChargeDef.varbit(16623));
		CHARGE_MAP.put(31115, ItemChargeDef.uncharged());
		CHARGE_MAP.put(31241, ItemChargeDef.varbit(18162));
		CHARGE_MAP.put(31243, ItemChargeDef.uncharged());
		CHARGE_MAP.put(32399, ItemChargeDef.varbit(18161));
		CHARGE_MAP.put(32398, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33104, ItemChargeDef.configCount("cowbell_amulet", null, false));
		CHARGE_MAP.put(33103, ItemChargeDef.uncharged());
		CHARGE_MAP.put(29893, ItemChargeDef.configCount("pendant_of_ates", 16175, null, false));
		CHARGE_MAP.put(29892, ItemChargeDef.uncharged());
		CHARGE_MAP.put(31084, ItemChargeDef.varbit(16173));
		CHARGE_MAP.put(29990, ItemChargeDef.varbit(16173));
		CHARGE_MAP.put(29988, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23971, ItemChargeDef.varbit(16142));
		CHARGE_MAP.put(23973, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23975, ItemChargeDef.varbit(16142));
		CHARGE_MAP.put(23977, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23979, ItemChargeDef.varbit(16142));
		CHARGE_MAP.put(23981, ItemChargeDef.uncharged());

// Crystal armour
		for (int armourId : new int[] {27697, 27701, 27709, 27713, 27721, 27725, 27733, 27737, 27745, 27749, 27757, 27761, 27769, 27773})
		{
			// Every id in this array maps to the shared varbit 16142 and shows its live value; the
			// next loop registers a second set of ids as uncharged.
			CHARGE_MAP.put(armourId, ItemChargeDef.varbit(16142));
		}
		for (int armourId : new int[] {27699, 27703, 27711, 27715, 27723, 27727, 27735, 27739, 27747, 27751, 27759, 27763, 27771, 27775})
		{
			CHARGE_MAP.put(armourId, ItemChargeDef.uncharged());
		}

// Crystal equipment
		CHARGE_MAP.put(23673, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(23675, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28220, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(28223, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23680, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(23682, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23762, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(23764, ItemChargeDef.uncharged());
		// Bow and halberd each have a tracked key with varbit 16172 as fallback, while the last
		// charged id below reads that varbit directly and is never cached.
		CHARGE_MAP.put(23983, ItemChargeDef.configCount("crystal_bow", 16172, null, false));
		CHARGE_MAP.put(24123, ItemChargeDef.configCount("crystal_bow", 16172, null, false));
		CHARGE_MAP.put(23985, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23987, ItemChargeDef.configCount("crystal_halberd", 16172, null, false));
		CHARGE_MAP.put(24125, ItemChargeDef.configCount("crystal_halberd", 16172, null, false));
		CHARGE_MAP.put(23989, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23991, ItemChargeDef.varbit(16172));
		CHARGE_MAP.put(23993, ItemChargeDef.uncharged());
	}

// Patterns & Lists
	private static final Pattern BLOWPIPE_CHECK_PATTERN = Pattern.compile(
			"Darts:\\s*(?<dart>.+?)\\s+x\\s+(?<darts>[0-9,]+)\\.\\s*Scales:\\s*(?<scales>[0-9,]+)\\s*\\((?<percent>[0-9.]+)%\\)",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Tried after the full check pattern, which cannot match "Darts: None." because it needs " x
	 * <count>" after the dart name. Example: "Darts: None. Scales: 1,250 (2.5%)" clears the type,
	 * sets 0 darts and, after comma stripping, 1250 scales.
	 */
	private static final Pattern BLOWPIPE_CHECK_NO_DARTS_PATTERN = Pattern.compile(
			"Darts:\\s*None\\.\\s*Scales:\\s*(?<scales>[0-9,]+)\\s*\\((?<percent>[0-9.]+)%\\)",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOWPIPE_CHECK_NO_SCALES_PATTERN = Pattern.compile(
			"Darts:\\s*(?<dart>.+?)\\s+x\\s+(?<darts>[0-9,]+)\\.\\s*Scales:\\s*0\\s*\\(0%\\)",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOWPIPE_CHECK_EMPTY_PATTERN = Pattern.compile(
			"Darts:\\s*None\\.\\s*Scales:\\s*0\\s*\\(0%\\)",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The lazy type group ends at the first full stop or the end of the text. Example: "You load
	 * the blowpipe with 100 rune darts." gives count 100 and type "rune darts", and the handler
	 * adds 100 to the cached darts.
	 */
	private static final Pattern BLOWPIPE_LOAD_DARTS_PATTERN = Pattern.compile(
			"You load the blowpipe with ([0-9,]+) (.+?)(?:\\.|\\z)",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Captures the number only; the handler adds it to the cached scales, treating an unknown
	 * cache as zero.
	 */
	private static final Pattern BLOWPIPE_ADD_SCALES_PATTERN = Pattern.compile(
			"You (?:add|load) ([0-9,]+) (?:Zulrah's )?scales (?:to|into) (?:the|your) blowpipe",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOWPIPE_UNCHARGE_PATTERN = Pattern.compile(
			"You uncharge the blowpipe\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOWPIPE_OUT_OF_DARTS_PATTERN = Pattern.compile(
			"Your blowpipe has run out of darts\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOWPIPE_OUT_OF_SCALES_PATTERN = Pattern.compile(
			"Your blowpipe has run out of scales\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Covers both the "charges" and the "darts and scales" wording; a match zeroes darts, scales
	 * and dart type together, while the two patterns above each zero one side.
	 */
	private static final Pattern BLOWPIPE_OUT_OF_CHARGES_PATTERN = Pattern.compile(
			"Your blowpipe has run out of (?:charges|darts and scales)\\.",
			Pattern.CASE_INSENSITIVE
	);

// Barrow/Moon patterns
	private static final Pattern BARROWS_COLON_PATTERN = Pattern.compile(
			"(?<item>[^:]+?):\\s*(?<pct>\\d+)%\\s*(?:remaining|left|charges?|until degradation)?.*",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Tried only after the percentage colon form failed, and zeroes the named piece. find() needs
	 * no full match, so the lazy tail simply lets the match end right after the keyword.
	 */
	private static final Pattern BARROWS_COLON_DEGRADED_PATTERN = Pattern.compile(
			"(?<item>[^:]+?):\\s*(?:fully\\s+degraded|degraded|broken|0% remaining).*?",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The optional stage number is kept out of the item group, so a name carrying its 100, 75, 50,
	 * 25 or 0 suffix still maps to the piece. The item group is broad, so the handler acts only
	 * when matchBarrowsPiece or matchMoonPiece recognises the captured text.
	 */
	private static final Pattern BARROWS_REPAIRED_SINGLE_PATTERN = Pattern.compile(
			"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+has\\s+been\\s+repaired\\b.*",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Matches several whole-equipment repair wordings; the handler then sets every barrows piece
	 * to 100 and every moon piece to 3000, whether worn or not.
	 */
	private static final Pattern BARROWS_REPAIRED_ALL_PATTERN = Pattern.compile(
			"(?:You repair (?:all )?your (?:degraded )?(?:items|equipment|armour)|Your equipment has been repaired|All your items have been repaired)\\.?",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The percent and numeric check patterns update barrows pieces only.
	 * The named item group counts as group 1, so the percentage is group 2. The optional
	 * 100/75/50/25/0 after the name is left out of the item group, so "Your Dharok's helm 75 has
	 * 40% charges left." gives item "Dharok's helm" and 40.
	 */
	private static final Pattern BARROWS_CHECK_PERCENT_PATTERN = Pattern.compile(
			"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+(?:only\\s+)?has\\s+(\\d+)%\\s+(?:of\\s+its\\s+)?charges?\\s+(?:remaining|left)\\.?",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Group 2 holds a count rather than a percent. The handler keeps counts of 100 or less as they
	 * are and scales larger ones against 100000, so 45,000 charges become 45.
	 */
	private static final Pattern BARROWS_CHECK_NUMERIC_PATTERN = Pattern.compile(
			"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+has\\s+([0-9,]+)\\s+charges?\\s+(?:remaining|left)\\.?",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Covers both "has run out of charges" and "has fully degraded"; the handler zeroes the named
	 * barrows or moon piece.
	 */
	private static final Pattern BARROWS_DEGRADED_PATTERN = Pattern.compile(
			"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+has\\s+(?:run\\s+out\\s+of\\s+charges|fully\\s+degraded)\\.?",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The item group is limited to the three moon set prefixes followed by one word, which
	 * matchMoonPiece then maps to a piece.
	 */
	private static final Pattern MOONS_CHECK_PATTERN = Pattern.compile(
			"Your (?<item>(?:Blood|Blue|Eclipse) moon [a-z]+)(?: only)? (?:has|have) (?<charges>[0-9,]+) charges? (?:remaining|left)\\.",
			Pattern.CASE_INSENSITIVE
	);

// Dragonfire patterns
	private static final Pattern DRAGONFIRE_CHECK_PATTERN = Pattern.compile(
			"(?:The shield|Your shield|Your dragonfire shield|Your dragonfire ward|Your ancient wyvern shield) (?:only )?has (?<charges>[0-9,]+) charges?(?: remaining| left)?\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Adds one charge to the shield and ward keys, capped at 50, but only when the shield key
	 * already has a value.
	 */
	private static final Pattern DRAGONFIRE_INC_PATTERN = Pattern.compile(
			"Your dragonfire (?:shield|ward) glows more brightly\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern DRAGONFIRE_VENT_PATTERN = Pattern.compile(
			"You vent the shield's remaining charges harmlessly into the air\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Sets all three shield keys to 50, the same cap used when a charge is added.
	 */
	private static final Pattern DRAGONFIRE_FULL_PATTERN = Pattern.compile(
			"Your (?:dragonfire shield|dragonfire ward|ancient wyvern shield) is already fully charged\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern DRAGONFIRE_EMPTY_PATTERN = Pattern.compile(
			"Your (?:shield|dragonfire shield|dragonfire ward|ancient wyvern shield) (?:has run out of charges|has no charges left)\\.",
			Pattern.CASE_INSENSITIVE
	);

// Tentacle & Scythe patterns
	private static final Pattern TENTACLE_CHECK_PATTERN = Pattern.compile(
			"Your (?:abyssal tentacle|tentacle whip) (?:only )?has ([0-9,]+) charges? (?:remaining|left)\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Either wording zeroes the tentacle key.
	 */
	private static final Pattern TENTACLE_DEGRADED_PATTERN = Pattern.compile(
			"Your (?:abyssal tentacle|tentacle whip) (?:has degraded|has run out of charges)\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern SCYTHE_CHECK_PATTERN = Pattern.compile(
			"Your Scythe of [Vv]itur (?:only )?has ([0-9,]+) charges? (?:remaining|left)\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern SCYTHE_EMPTY_PATTERN = Pattern.compile(
			"Your Scythe of [Vv]itur (?:has run out of charges|has no charges left)\\.",
			Pattern.CASE_INSENSITIVE
	);

// Ibans & Infernal patterns
	private static final Pattern IBANS_CHECK_PATTERN = Pattern.compile(
			"(?:You have|Your staff (?:only )?has) ([0-9,]+) charges left(?: on the staff)?\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Either phrasing zeroes the staff key; the recharge pattern below sets it to 2500.
	 */
	private static final Pattern IBANS_EMPTY_PATTERN = Pattern.compile(
			"(?:You have no charges left on the staff\\.|Your staff has run out of charges\\.)",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern IBANS_RECHARGE_PATTERN = Pattern.compile(
			"You hold the staff above the well and feel the power of Zamorak flow through you\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern SLAYER_STAFF_E_PATTERN = Pattern.compile(
			"Your Slayer's staff \\(e\\) has ([0-9,]+) charges left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern INFERNAL_CHECK_PATTERN = Pattern.compile(
			"Your infernal (?:axe|pickaxe|harpoon) (?:only )?has ([0-9,]+) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern SKULL_SCEPTRE_CHECK_PATTERN = Pattern.compile(
			"Your [Ss]kull [Ss]ceptre has ([0-9,]+) charges left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern CRYSTAL_SAW_CHECK_PATTERN = Pattern.compile(
			"Your crystal saw has ([0-9,]+) charges left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern JAR_GENERATOR_CHECK_PATTERN = Pattern.compile(
			"Your jar generator has ([0-9,]+) charges left\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The optional middle part lets a protection message that also reports the remaining count
	 * update the key. The break pattern below sets the key to 10, the default registered for the
	 * necklace.
	 */
	private static final Pattern DODGY_CHECK_PATTERN = Pattern.compile(
			"Your dodgy necklace (?:protects you\\..*It )?has (\\d+) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern DODGY_BREAK_PATTERN = Pattern.compile(
			"Your dodgy necklace protects you\\..*It then crumbles to dust\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The count may be spelled "one", so the handler parses it with parseWordOrInt rather than
	 * parseIntOrNull.
	 */
	private static final Pattern FORGING_CHECK_PATTERN = Pattern.compile(
			"You can smelt ([0-9]+|one) more pieces? of iron ore before a ring melts\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern FORGING_BREAK_PATTERN = Pattern.compile(
			"Your Ring of Forging has melted\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Group 1 is absent when the message says "one", and the handler stores 1 in that case.
	 */
	private static final Pattern RECOIL_CHECK_PATTERN = Pattern.compile(
			"Your [Rr]ing of [Rr]ecoil has (?:one|(\\d+)) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern RECOIL_BREAK_PATTERN = Pattern.compile(
			"Your [Rr]ing of [Rr]ecoil has shattered\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BINDING_CHECK_PATTERN = Pattern.compile(
			"Your Binding necklace has (\\d+) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BINDING_BREAK_PATTERN = Pattern.compile(
			"Your Binding necklace has disintegrated\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The count may be digits or "one", parsed by parseWordOrInt; the break pattern below sets the
	 * key to 5, the default registered for the amulet.
	 */
	private static final Pattern CHEMISTRY_CHECK_PATTERN = Pattern.compile(
			"Your amulet of chemistry (?:helps you create a \\d-dose potion\\. It )?has (\\d+|one) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern CHEMISTRY_BREAK_PATTERN = Pattern.compile(
			"Your amulet of chemistry helps you create a \\d-dose potion\\. It then crumbles to dust\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BOUNTY_CHECK_PATTERN = Pattern.compile(
			"Your amulet of bounty (?:saves some seeds for you\\. It )?has (\\d+|one) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BOUNTY_BREAK_PATTERN = Pattern.compile(
			"Your amulet of bounty saves some seeds for you\\. It then crumbles to dust\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern SLAUGHTER_CHECK_PATTERN = Pattern.compile(
			"Your bracelet of slaughter has ([0-9,]+) charges? remaining\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern EXPEDITIOUS_CHECK_PATTERN = Pattern.compile(
			"Your expeditious bracelet has ([0-9,]+) charges? remaining\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern CLAY_CHECK_PATTERN = Pattern.compile(
			"Your bracelet of clay has ([0-9,]+) charges? remaining\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern ENDURANCE_CHECK_PATTERN = Pattern.compile(
			"Your ring of endurance has ([0-9,]+) charges? left\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOOD_ESSENCE_CHECK_PATTERN = Pattern.compile(
			"Your blood essence has (?:activated! It now has )?([0-9,]+) charges? (?:remaining|left)\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern BLOOD_ESSENCE_EMPTY_PATTERN = Pattern.compile(
			"Your blood essence has run out of charges and has disintegrated\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Either a percentage or a count is captured and stored under the same key without conversion.
	 */
	private static final Pattern LOCKPICK_CHECK_PATTERN = Pattern.compile(
			"Your strange old lockpick has (\\d+)(?:% of its charges remaining| charges? left)\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern CHRONICLE_CHECK_PATTERN = Pattern.compile(
			"Your book has ([0-9,]+) charges left\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Group 1 is the new total, not the amount added, so the handler stores it directly.
	 */
	private static final Pattern CHRONICLE_ADD_PATTERN = Pattern.compile(
			"You add (?:[0-9,]+|a single) charges? to your book\\. It now has ([0-9,]+|one) charges?\\.",
			Pattern.CASE_INSENSITIVE
	);

// Cowbell & Ates
	private static final Pattern COWBELL_CHARGES_PATTERN = Pattern.compile(
			"(?:(?<amountBefore>[0-9,]+|one|a single)\\s+(?:wind\\s+)?charges?|(?:wind\\s+)?charges?(?:\\s+(?:left|remaining))?\\s*:?\\s*(?<amountAfter>[0-9,]+|one|a single))\\b",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Four alternatives, each with its own capture group, so only one group is non-null per match.
	 * The handler takes the first non-null group of each match and keeps the value from the last
	 * match in the message.
	 */
	private static final Pattern ATES_CHARGES_PATTERN = Pattern.compile(
			"(?:(?:your|the)\\s+)?pendant(?:\\s+of\\s+ates)?\\s+(?:(?:now|currently)\\s+)?(?:has|contains)\\s+([0-9,]+|one|a single)\\s+(?:charges?|frozen\\s+tears?)|(?:it|the\\s+pendant)\\s+now\\s+has\\s+([0-9,]+|one|a single)\\s+charges?|([0-9,]+|one|a single)\\s+charges?\\s+(?:remaining|left)|charges?(?:\\s+(?:remaining|left))?\\s*:?\\s*([0-9,]+|one|a single)",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Used only when the charges pattern found nothing; the captured amount is added to a known
	 * cached count and capped at 1000.
	 */
	private static final Pattern ATES_ADD_PATTERN = Pattern.compile(
			"(?:add|charge)\\s+(?:(?:your|the)\\s+pendant(?:\\s+of\\s+ates)?\\s+with\\s+)?([0-9,]+|one|a single)\\s+frozen\\s+tears?(?:\\s+to\\s+(?:your|the)\\s+pendant(?:\\s+of\\s+ates)?)?",
			Pattern.CASE_INSENSITIVE
	);

// Compost bucket patterns
	private static final Pattern COMPOST_BUCKET_HOLDING_PATTERN = Pattern.compile(
			"Your bottomless compost bucket is currently holding ([0-9,]+|one|a single) uses?(?: of (?<type>.+?)? ?compost)?\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * The count is group 1 and the type group comes after it. It is parsed by parseWordOrInt,
	 * which accepts "a single".
	 */
	private static final Pattern COMPOST_BUCKET_REMAINING_PATTERN = Pattern.compile(
			"Your bottomless compost bucket has ([0-9,]+|a single) uses?(?: of (?<type>.+?)? ?compost)? remaining\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Because the named type group comes first, the total is group 2, and the handler reads group
	 * 2.
	 */
	private static final Pattern COMPOST_BUCKET_FILL_PATTERN = Pattern.compile(
			"You fill your bottomless compost bucket with .*buckets? of (?<type>.+?)? ?compost\\. Your bottomless compost bucket now contains a total of ([0-9,]+) uses\\.",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * A match spends one use through decrementCount, which saves on its own, so the handler
	 * returns without another save.
	 */
	private static final Pattern COMPOST_BUCKET_TREAT_PATTERN = Pattern.compile(
			"You treat the .* with (?<type>.*) ?compost\\.",
			Pattern.CASE_INSENSITIVE
	);
	private static final Pattern COMPOST_BUCKET_EMPTY_PATTERN = Pattern.compile(
			"(?:Your bottomless compost bucket has run out of compost!|You discard the contents of your bottomless compost bucket\\.)",
			Pattern.CASE_INSENSITIVE
	);

// Gricoller's can patterns
	private static final Pattern GRICOLLERS_CAN_CHECK_PATTERN = Pattern.compile(
			"(?:Watering can charges remaining:\\s*([0-9,]+)%|Your Gricoller's can (?:contains|has)\\s*([0-9,]+)\\s*charges?)",
			Pattern.CASE_INSENSITIVE
	);
	/**
	 * Unanchored and matched with find, so any message containing the phrase sets the can to 1000.
	 */
	private static final Pattern GRICOLLERS_CAN_FILL_PATTERN = Pattern.compile(
			"You fill the watering can",
			Pattern.CASE_INSENSITIVE
	);

	/**
	 * Assigns the blank finals declared near the top. Static initializers run in textual order, so
	 * by now CHARGE_MAP is filled and the pattern fields initialised between the two blocks are
	 * set.
	 */
	static
	{
		// Unanchored: any game message containing "You water" spends one charge of the tracked can
		// through decrementCount.
		GRICOLLERS_CAN_WATER_PATTERN = Pattern.compile(
				"You water",
				Pattern.CASE_INSENSITIVE
		);

// Essence pouch patterns
		ESSENCE_POUCH_CHECK_PATTERN = Pattern.compile(
				"There (?:is|are) ([0-9]+|one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve|thirteen|fourteen|fifteen|sixteen|seventeen|eighteen|nineteen|twenty|twenty-five|thirty|thirty-five|forty) (?<essence>normal|pure|daeyalt|guardian) essences? in (?:this|your(?: colossal| giant| large| medium)?) pouch\\.",
				Pattern.CASE_INSENSITIVE
		);
		// The check pattern accepts digits or number words up to forty, and parseWordOrInt has a
		// case for each word listed there, so the two lists must change together.
		ESSENCE_POUCH_EMPTY_PATTERN = Pattern.compile(
				"There is no essence in (?:this|your(?: colossal| giant| large| medium)?) pouch\\.",
				Pattern.CASE_INSENSITIVE
		);

// Misc patterns
		KHAREDST_CHECK_PATTERN = Pattern.compile(
				"(?:(?:Kharedst's Memoirs)|(?:The Book of the Dead)) now has ([0-9,]+) (?:memories|memory|charges)",
				Pattern.CASE_INSENSITIVE
		);
		// Only the number before the slash, the remaining count, is captured and stored.
		KHAREDST_COVER_PATTERN = Pattern.compile(
				"On the inside of the cover a message is displayed in dark ink\\. It reads: ([0-9,]+)/.+? (?:memories|memory) remain\\.",
				Pattern.CASE_INSENSITIVE
		);
		KHAREDST_EMPTY_PATTERN = Pattern.compile(
				"(?:(?:Kharedst's Memoirs)|(?:The Book of the Dead)) holds no charges\\.",
				Pattern.CASE_INSENSITIVE
		);
		QUETZAL_CHECK_PATTERN = Pattern.compile(
				"Your quetzal whistle has ([0-9,]+) charges? remaining\\.",
				Pattern.CASE_INSENSITIVE
		);
		MAGIC_CAPE_CHECK_PATTERN = Pattern.compile(
				"You have ([0-9,]+) spellbook swaps left today\\.",
				Pattern.CASE_INSENSITIVE
		);
		// The count may be "one", "two" or digits; parseWordOrInt handles all three.
		FALADOR_SHIELD_CHECK_PATTERN = Pattern.compile(
				"You have (one|two|\\d+) remaining charges? for today\\.",
				Pattern.CASE_INSENSITIVE
		);

// Coal bag patterns
		COAL_BAG_AMOUNT_PATTERN = Pattern.compile(
				"The coal bag contains ([0-9]+) pieces? of coal\\.",
				Pattern.CASE_INSENSITIVE
		);
		// Needed because the amount pattern above accepts only digits and so misses "one piece".
		COAL_BAG_ONE_PATTERN = Pattern.compile(
				"The coal bag contains one piece of coal\\.",
				Pattern.CASE_INSENSITIVE
		);
		COAL_BAG_EMPTY_PATTERN = Pattern.compile(
				"(The coal bag is empty\\.|You empty (all of )?the coal from the coal bag\\.|The coal bag is now empty\\.|You empty the coal bag\\.)",
				Pattern.CASE_INSENSITIVE
		);
		// Either wording sets the bag to getCoalBagCapacity(), so a full bag reads 27 or 36
		// depending on the cape found.
		COAL_BAG_FULL_PATTERN = Pattern.compile(
				"(The coal bag is now full\\.|The coal bag cannot hold any more coal\\.)",
				Pattern.CASE_INSENSITIVE
		);
		// The filled amount is added to the cached count and capped at the current capacity.
		COAL_BAG_FILL_AMOUNT_PATTERN = Pattern.compile(
				"You fill the coal bag with ([0-9]+) pieces? of coal\\.",
				Pattern.CASE_INSENSITIVE
		);

// Gem bag patterns
		GEM_BAG_AMOUNT_PATTERN = Pattern.compile(
				"The gem bag contains ([0-9]+) sapphires?, ([0-9]+) emeralds?, ([0-9]+) rub(?:y|ies), ([0-9]+) diamonds?, ([0-9]+) dragonstones?\\.",
				Pattern.CASE_INSENSITIVE
		);
		// Alternative wording that gives one total; the five-gem pattern above is tried first and
		// its counts summed.
		GEM_BAG_TOTAL_PATTERN = Pattern.compile(
				"The gem bag contains (\\d+) uncut gems?\\.",
				Pattern.CASE_INSENSITIVE
		);
		GEM_BAG_EMPTY_PATTERN = Pattern.compile(
				"(The gem bag is empty\\.|You empty (all of )?the gems from the gem bag\\.)",
				Pattern.CASE_INSENSITIVE
		);

// Other bag patterns
		HERB_SACK_AMOUNT_PATTERN = Pattern.compile(
				"The herb sack contains ([0-9]+) grimy herbs?\\.",
				Pattern.CASE_INSENSITIVE
		);
		HERB_SACK_EMPTY_PATTERN = Pattern.compile(
				"(The herb sack is empty\\.|You empty (all of )?the herbs from the herb sack\\.)",
				Pattern.CASE_INSENSITIVE
		);
		FISH_BARREL_AMOUNT_PATTERN = Pattern.compile(
				"The fish barrel contains ([0-9]+) (?:raw )?fish\\.",
				Pattern.CASE_INSENSITIVE
		);
		FISH_BARREL_EMPTY_PATTERN = Pattern.compile(
				"(The fish barrel is empty\\.|You empty (all of )?the fish from the fish barrel\\.)",
				Pattern.CASE_INSENSITIVE
		);
		PLANK_SACK_AMOUNT_PATTERN = Pattern.compile(
				"The plank sack contains ([0-9]+) planks?\\.",
				Pattern.CASE_INSENSITIVE
		);
		PLANK_SACK_EMPTY_PATTERN = Pattern.compile(
				"(The plank sack is empty\\.|You empty (all of )?the planks from the plank sack\\.)",
				Pattern.CASE_INSENSITIVE
		);
		SEED_BOX_AMOUNT_PATTERN = Pattern.compile(
				"The seed box contains (\\d+) seeds?\\.",
				Pattern.CASE_INSENSITIVE
		);
		SEED_BOX_EMPTY_PATTERN = Pattern.compile(
				"The seed box is empty\\.",
				Pattern.CASE_INSENSITIVE
		);
		MEAT_POUCH_AMOUNT_PATTERN = Pattern.compile(
				"Your meat pouch is currently holding (\\d+) meat",
				Pattern.CASE_INSENSITIVE
		);
		MEAT_POUCH_EMPTY_PATTERN = Pattern.compile(
				"(?:Your meat pouch is empty\\.|Your meat pouch is currently holding 0 meat)",
				Pattern.CASE_INSENSITIVE
		);
		FUR_POUCH_AMOUNT_PATTERN = Pattern.compile(
				"Your fur pouch is currently holding (\\d+) fur",
				Pattern.CASE_INSENSITIVE
		);
		FUR_POUCH_EMPTY_PATTERN = Pattern.compile(
				"(?:Your fur pouch is empty\\.|Your fur pouch is currently holding 0 fur)",
				Pattern.CASE_INSENSITIVE
		);
		LOG_BASKET_AMOUNT_PATTERN = Pattern.compile(
				"The log basket contains ([0-9]+) logs?\\.",
				Pattern.CASE_INSENSITIVE
		);

// Trident patterns
		TRIDENT_CHECK_PATTERN = Pattern.compile(
				"^Your Trident of the (?<type>seas|swamp)(?: \\(e\\))? has (?<amount>[\\d,]+|one|no) charges?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Not anchored, so any message containing "New total:" sets a count. The key comes from
		// the recently checked item or the worn weapon, falling back to trident_of_the_swamp.
		TRIDENT_NEW_TOTAL_PATTERN = Pattern.compile(
				"(?:You add .+ to the weapon\\.\\s*)?New total:\\s*(?<amount>[\\d,]+)\\.?",
				Pattern.CASE_INSENSITIVE
		);
		// Like the new-total message it names no variant, so its key is resolved the same way.
		TRIDENT_WARNING_PATTERN = Pattern.compile(
				"^Your trident only has (?<amount>[\\d,]+) charges left!?$",
				Pattern.CASE_INSENSITIVE
		);
		TRIDENT_EMPTY_PATTERN = Pattern.compile(
				"^Your trident has run out of charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		TRIDENT_UNCHARGE_PATTERN = Pattern.compile(
				"^You uncharge your weapon\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Sanguinesti patterns
		SANG_CHECK_PATTERN = Pattern.compile(
				"^Your (?:Holy s|S)anguinesti staff has (?<amount>[\\d,]+|1) charges remaining\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Sets the staff key to 20000, the same maximum the generic fully-charged handler uses for
		// this key.
		SANG_FULL_PATTERN = Pattern.compile(
				"^Your (?:Holy s|S)anguinesti staff is already fully charged\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SANG_LOW_PATTERN = Pattern.compile(
				"^Your (?:Holy s|S)anguinesti staff only has (?<amount>[\\d,]+) charges left!?$",
				Pattern.CASE_INSENSITIVE
		);
		SANG_EMPTY_PATTERN = Pattern.compile(
				"^Your (?:[hH]oly s|[sS])anguinesti staff (?:has run out of charges|has no charges).*$",
				Pattern.CASE_INSENSITIVE
		);
		// The total group is optional. When present it replaces the count; when absent the added
		// amount is summed onto the cached count, treating unknown as 0.
		SANG_APPLY_PATTERN = Pattern.compile(
				"^You apply (?:an additional )?(?<added>[\\d,]+) charges to your (?:Holy s|S)anguinesti staff\\.(?:\\s*It now has (?<total>[\\d,]+) charges in total\\.)?",
				Pattern.CASE_INSENSITIVE
		);

// Shadow patterns
		SHADOW_CHECK_PATTERN = Pattern.compile(
				"^Tumeken's [sS]hadow has (?<amount>[\\d,]+) charges remaining\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SHADOW_FULL_PATTERN = Pattern.compile(
				"^Your Tumeken's shadow is already fully charged\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SHADOW_LOW_PATTERN = Pattern.compile(
				"^Tumeken's [sS]hadow only has (?<amount>[\\d,]+) charges left!?$",
				Pattern.CASE_INSENSITIVE
		);
		SHADOW_EMPTY_PATTERN = Pattern.compile(
				"^Tumeken's [sS]hadow (?:has run out of charges|has no charges).*$",
				Pattern.CASE_INSENSITIVE
		);
		SHADOW_APPLY_PATTERN = Pattern.compile(
				"^You apply (?:an additional )?(?<added>[\\d,]+) charges to your Tumeken's shadow\\.(?:\\s*It now has (?<total>[\\d,]+) charges in total\\.)?",
				Pattern.CASE_INSENSITIVE
		);

// Warped sceptre patterns
		WARPED_CHECK_PATTERN = Pattern.compile(
				"^Your warped sceptre has (?<amount>[\\d,]+|1) charges? remaining\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		WARPED_EMPTY_PATTERN = Pattern.compile(
				"^Your warped sceptre has run out of charges!?$",
				Pattern.CASE_INSENSITIVE
		);
		WARPED_APPLY_PATTERN = Pattern.compile(
				"^You add (?:an additional )?(?<added>[\\d,]+) charges? to your warped sceptre\\.(?:\\s*It now has (?<total>[\\d,]+) charges in total\\.)?",
				Pattern.CASE_INSENSITIVE
		);

// Serpentine helm patterns
		SERP_CHECK_PATTERN = Pattern.compile(
				"^Scales:\\s*(?<amount>[\\d,]+)\\s*\\(\\d+(?:\\.\\d+)?%\\)$",
				Pattern.CASE_INSENSITIVE
		);
		// The helm check pattern is anchored at both ends on "Scales: N (P%)" alone, so blowpipe
		// check messages, which start with "Darts:", do not match it.
		SERP_EMPTY_PATTERN = Pattern.compile(
				"^Your (?:serpentine|tanzanite|magma) helm has run out of Zulrah's scales\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Venator bow patterns
		VENATOR_CHECK_PATTERN = Pattern.compile(
				"^Your [vV]enator bow has (?<amount>[\\d,]+) charges remaining\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Only the resulting total is captured; the essence amount is matched but not stored.
		VENATOR_CHARGE_PATTERN = Pattern.compile(
				"^You use [\\d,]+ ancient essence to charge your venator bow\\. It now has (?<amount>[\\d,]+) charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Tome patterns
		TOME_PAGES_PATTERN = Pattern.compile(
				"^Your tome has been charged with (?:Burnt|Searing|Water|Earth) Pages\\. It currently holds (?<amount>[\\d,]+|one) charges?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Remove and holds messages name no element, so their handlers resolve the key from the
		// last-checked item or the worn shield; the two use different fallbacks, fire and water.
		TOME_REMOVE_PATTERN = Pattern.compile(
				"^You remove [\\S]+ pages? from the book\\. Your tome currently holds (?<amount>[\\d,]+|one) charges?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		TOME_HOLDS_PATTERN = Pattern.compile(
				"^Your tome currently holds (?<amount>[\\d,]+|one) charges?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		TOME_EMPTY_PATTERN = Pattern.compile(
				"^Your Tome of (Fire|Water|Earth) is now empty\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		TOME_EMPTY_ALL_PATTERN = Pattern.compile(
				"^You empty your book of pages\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Blood fury patterns
		BLOOD_FURY_CHECK_PATTERN = Pattern.compile(
				"^Your Amulet of blood fury (?:will work|can perform) for (?<amount>[\\d,]+) more hits\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Creating the amulet sets its key to 10000.
		BLOOD_FURY_CREATE_PATTERN = Pattern.compile(
				"^You have successfully created an Amulet of blood fury\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Revenant ether patterns
		ETHER_CHECK_PATTERN = Pattern.compile(
				"^Your (?:weapon|bow|chainmace|sceptre) has (?<amount>[\\d,]+) charges?(?: left powering it)?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Ether messages name only "weapon", "bow", "chainmace" or "sceptre", so the key comes
		// from resolveKeyForSlots with craws_bow as the fallback.
		ETHER_ADD_PATTERN = Pattern.compile(
				"^You add (?:a further )?[\\d,]+ revenant ether to your weapon, giving it a total of (?<amount>[\\d,]+) charges?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		ETHER_LOW_PATTERN = Pattern.compile(
				"^Your weapon only has (?<amount>[\\d,]+) charges left\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		ETHER_EMPTY_PATTERN = Pattern.compile(
				"^(?:Your weapon has run out of revenant ether|There is not enough revenant ether left powering your bow)\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Ring of suffering patterns
		SUFFERING_CHECK_PATTERN = Pattern.compile(
				"^Your Ring of suffering(?: \\([ir]+\\))? has (?<amount>[\\d,]+|1|no) charges?(?: left| remaining)?\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SUFFERING_LOAD_PATTERN = Pattern.compile(
				"^You load (?:a|[\\d,]+) rings? of recoil into your Ring of suffering\\. It now has (?<amount>[\\d,]+) charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SUFFERING_FULL_PATTERN = Pattern.compile(
				"^Your Ring of suffering is already fully charged\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// Anchored only at the start, so any trailing text after the phrase still zeroes the ring.
		SUFFERING_UNCHARGE_PATTERN = Pattern.compile(
				"^You uncharge your Ring of suffering.*$",
				Pattern.CASE_INSENSITIVE
		);

// Bonecrusher & Ash sanctifier patterns
		BONECRUSHER_CHECK_PATTERN = Pattern.compile(
				"^Your bonecrusher(?: necklace)? has (?<amount>[\\d,]+) charges left\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		// The ecto-token amount is matched but not stored; only the new total is kept.
		BONECRUSHER_CHARGE_PATTERN = Pattern.compile(
				"^You charge your bonecrusher with [\\d,]+ ecto-tokens\\. It now has (?<amount>[\\d,]+) charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		BONECRUSHER_EMPTY_PATTERN = Pattern.compile(
				"^Your bonecrusher has run out of charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SANCTIFIER_CHECK_PATTERN = Pattern.compile(
				"^Your ash sanctifier has (?<amount>[\\d,]+) charges left\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SANCTIFIER_CHARGE_PATTERN = Pattern.compile(
				"^You charge your ash sanctifier with [\\d,]+ death runes\\. It now has (?<amount>[\\d,]+) charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		SANCTIFIER_EMPTY_PATTERN = Pattern.compile(
				"^Your ash sanctifier has run out of charges\\.?$",
				Pattern.CASE_INSENSITIVE
		);

// Arclight & Crystal weapon patterns
		ARCLIGHT_CHECK_PATTERN = Pattern.compile(
				"^Your arclight has (?<amount>[\\d,]+) charges left\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		CHALLY_CHECK_PATTERN = Pattern.compile(
				"^Your crystal halberd has (?<amount>[\\d,]+) charges remaining\\.?$",
				Pattern.CASE_INSENSITIVE
		);
		CBOW_CHECK_PATTERN = Pattern.compile(
				"^Your crystal bow has (?<amount>[\\d,]+) charges remaining\\.?$",
				Pattern.CASE_INSENSITIVE
		);

		// The keys loadAccountDataIfNecessary reads back from config and resetAllTracked unsets.
		// saveAccountData writes every cached key, but a key missing from this list is not
		// restored after an account switch or relog, so a new tracked key belongs here too.
		TRACKED_COUNT_KEYS = new String[] {
				"coal_bag", "gem_bag", "herb_sack", "fish_barrel", "plank_sack", "seed_box",
				"abyssal_tentacle", "scythe_of_vitur",
				"ibans_staff", "slayers_staff_e",
				"infernal_tools", "skull_sceptre", "crystal_saw", "jar_generator",
				"blood_essence", "dodgy_necklace", "ring_of_forging", "ring_of_recoil",
				"binding_necklace", "amulet_of_chemistry", "amulet_of_bounty", "cowbell_amulet",
				"bracelet_of_slaughter", "expeditious_bracelet", "bracelet_of_clay",
				"flamtaer_bracelet", "inoculation_bracelet", "ring_of_endurance",
				"strange_old_lockpick", "chronicle",
				"dragonfire_shield", "dragonfire_ward", "ancient_wyvern_shield",
				"bottomless_compost_bucket", "bottomless_milk_bucket", "gricollers_can",
				"colossal_pouch", "essence_pouch_medium", "essence_pouch_large", "essence_pouch_giant",
				"meat_pouch", "fur_pouch", "flamtaer_bag", "log_basket",
				"quetzal_whistle", "chugging_barrel", "falador_shield", "kharedsts_memoirs",
				"ardougne_cloak", "explorers_ring", "fremennik_sea_boots", "kandarin_headgear",
				"morytania_legs", "western_banner", "magic_cape",
				"pendant_of_ates",
				"trident_of_the_swamp", "trident_of_the_swamp_e",
				"trident_of_the_seas", "trident_of_the_seas_e",
				"sanguinesti_staff", "tumekens_shadow", "warped_sceptre",
				"serpentine_helm", "venator_bow",
				"tome_of_fire", "tome_of_water", "tome_of_earth",
				"amulet_of_blood_fury",
				"craws_bow", "webweaver_bow",
				"viggoras_chainmace", "ursine_chainmace",
				"thammarons_sceptre", "accursed_sceptre",
				"ring_of_suffering",
				"bonecrusher", "ash_sanctifier",
				"arclight",
				"crystal_halberd", "crystal_bow"
		};
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// PERSISTENCE, RESETS AND COMBAT TICKS
	// ═══════════════════════════════════════════════════════════════════════════

	private boolean isSmithingOrMaxCape(int itemId) {
		// Case-insensitive name test: any name containing "smithing cape" or exactly "max cape".
		// An id of 0 or less, a missing item manager or a missing name counts as neither.
		if (itemId <= 0 || itemManager == null) return false;
		ItemComposition comp = itemManager.getItemComposition(itemId);
		if (comp == null || comp.getName() == null) return false;
		String name = comp.getName().toLowerCase(Locale.ENGLISH);
		return name.contains("smithing cape") || name.equals("max cape");
	}

	/**
	 * Capacity rises from 27 to 36 when a qualifying cape is worn in the cape slot or carried
	 * anywhere in the inventory. Used to cap fills and to set the count when the full message
	 * appears.
	 */
	public int getCoalBagCapacity() {
		// 94 = worn equipment container
		ItemContainer worn = client.getItemContainer(94);
		if (worn != null) {
			Item cape = worn.getItem(EquipmentInventorySlot.CAPE.getSlotIdx());
			if (cape != null && isSmithingOrMaxCape(cape.getId())) {
				return 36;
			}
		}
		// 93 = inventory container
		ItemContainer inv = client.getItemContainer(93);
		if (inv != null) {
			for (Item item : inv.getItems()) {
				if (item != null && isSmithingOrMaxCape(item.getId())) {
					return 36;
				}
			}
		}
		return 27;
	}

	/**
	 * Config group for every persisted key read or written here; each key is built as
	 * itemCharges.<name>.<account>, apart from the legacy coalBag.<account>.
	 */
	private static final String GROUP = "essentialsplus";

	/**
	 * Only stores the collaborators; nothing is loaded until the first event or label request,
	 * when the account key can be known.
	 */
	@Inject
	public ItemCharges(Client client, EssentialsPlusConfig config, EssentialsPlusPlugin plugin, ItemManager itemManager, ConfigManager configManager) {
		this.client = client;
		this.config = config;
		this.plugin = plugin;
		this.itemManager = itemManager;
		this.configManager = configManager;
	}
	
	/**
	 * Two gates must both pass. The main switch is on if the plugin reports it or, failing that,
	 * config itemInformation or the older itemCharges setting is true; any exception counts as
	 * off. Then the charges sub-toggle is read from plugin helper values, itemInformationCharges
	 * falling back to itemCharges and then to true, or from config when there is no plugin.
	 */
	public boolean isEnabled() {
		boolean main = false;
		if (plugin != null) {
			try {
				main = plugin.isItemInformationEnabled();
			} catch (Exception ignored) {
				main = false;
			}
		}
		if (!main && config != null) {
			try {
				if (Boolean.TRUE.equals(config.itemInformation())) {
					main = true;
				}
			} catch (Exception ignored) {}
			try {
				// Fallback to itemCharges for compatibility
				if (!main && Boolean.TRUE.equals(config.itemCharges())) {
					main = true;
				}
			} catch (Exception ignored) {}
		}
		if (!main) return false;

		if (plugin != null) {
			return plugin.getHelperValue("itemInformationCharges", Boolean.class,
				plugin.getHelperValue("itemCharges", Boolean.class, true));
		}
		if (config != null) {
			try {
				return Boolean.TRUE.equals(config.itemInformationCharges());
			} catch (Exception ignored) {
				return true;
			}
		}
		return true;
	}

	/**
	 * Saves before clearing, while lastAccountKey still names the loaded account, so tracked
	 * values reach config. Clearing lastAccountKey makes the next access reload, and the -1
	 * baselines make the next inventory event a fresh snapshot.
	 */
	public void reset() {
		saveAccountData(); // Final save
		cachedBlowpipeDarts = null;
		cachedBlowpipeDartType = null;
		cachedBlowpipeScales = null;
		cachedBarrows.clear();
		cachedMoons.clear();
		cachedCounts.clear();
		barrowsCombatTicks.clear();
		moonsCombatTicks.clear();
		lastIronOreCount = -1;
		lastCoalCount = -1;
		cachedLootingBagCoins = 0;
		lootingBagKnown = false;
		pendingCowbellResult = false;
		pendingCowbellResultUntilTick = -1;
		pendingAtesResult = false;
		pendingAtesResultUntilTick = -1;
		lastAccountKey = null;
		lastCheckedItemId = -1;
		lastCheckedItemTick = -1;
		serpCombatTicks = 0;
	}

	/**
	 * Reset only the tracked Coal Bag count.
	 */
	public void resetCoalBag() {
		// Both the current and the legacy key are unset on disk; otherwise the legacy fallback in
		// loadAccountDataIfNecessary would restore the old value on the next load.
		cachedCounts.remove("coal_bag");
		// Also unset the new persisted key so on-disk state is cleared
		String key = currentAccountKey();
		if (key != null && configManager != null) {
			configManager.unsetConfiguration(GROUP, "itemCharges.coal_bag." + key);
			configManager.unsetConfiguration(GROUP, "coalBag." + key);
		}
	}

	/**
	 * Reset all tracked item charges/counts except the looting bag's tracked coins.
	 */
	public void resetAllTracked() {
		// Clears the in-memory caches and unsets each persisted key for the current account.
		// lastAccountKey is kept, so no reload follows and items show defaults or "?" until new
		// messages arrive; the looting bag coins and pending flags are left as they are.
		cachedBlowpipeDarts = null;
		cachedBlowpipeDartType = null;
		cachedBlowpipeScales = null;
		cachedBarrows.clear();
		cachedMoons.clear();
		cachedCounts.clear();
		barrowsCombatTicks.clear();
		moonsCombatTicks.clear();
		// Reset the last-checked item and the serpentine helm tick counter
		lastCheckedItemId = -1;
		lastCheckedItemTick = -1;
		serpCombatTicks = 0;
		String currentKey = currentAccountKey();
		if (currentKey != null && configManager != null) {
			configManager.unsetConfiguration(GROUP, "itemCharges.blowpipe_darts." + currentKey);
			configManager.unsetConfiguration(GROUP, "itemCharges.blowpipe_type." + currentKey);
			configManager.unsetConfiguration(GROUP, "itemCharges.blowpipe_scales." + currentKey);
			for (BarrowsPiece piece : BarrowsPiece.values()) {
				configManager.unsetConfiguration(GROUP, "itemCharges.barrows_" + piece.getConfigKey() + "." + currentKey);
			}
			for (MoonPiece piece : MoonPiece.values()) {
				configManager.unsetConfiguration(GROUP, "itemCharges.moons_" + piece.getConfigKey() + "." + currentKey);
			}
			for (String k : TRACKED_COUNT_KEYS) {
				configManager.unsetConfiguration(GROUP, "itemCharges." + k + "." + currentKey);
			}
			// Also unset the legacy key just in case
			configManager.unsetConfiguration(GROUP, "coalBag." + currentKey);
		}
	}

	/** Read a tracked count by logical key. */
	public int getTrackedCount(String key) {
		// A missing key reads as 0 and a negative value is clamped to 0.
		loadAccountDataIfNecessary();
		Integer val = cachedCounts.get(key);
		return val == null ? 0 : Math.max(0, val);
	}

	/**
	 * Only lowers a count that is already known and positive, so an untracked item is not given an
	 * invented value. The result floors at 0: a count of 3 minus 5 becomes 0. Every change is
	 * saved at once.
	 */
	public void decrementCount(String key, int amount) {
		loadAccountDataIfNecessary();
		Integer val = cachedCounts.get(key);
		if (val == null || val <= 0) return;
		cachedCounts.put(key, Math.max(0, val - amount));
		saveAccountData();
	}

	/**
	 * An account hash of -1 means no account is known yet, and callers treat the null result as
	 * "do nothing". The profile comes from the current world, or STANDARD when the world type is
	 * null.
	 */
	private String currentAccountKey() {
		long hash = client.getAccountHash();
		if (hash == -1L) {
			return null;
		}
		RuneScapeProfileType profile = client.getWorldType() != null
			? RuneScapeProfileType.getCurrent(client)
			: RuneScapeProfileType.STANDARD;
		return EssentialsPlusPlugin.accountKey(hash, profile);
	}

	/**
	 * Reloads only when the key differs from lastAccountKey. The three maps are cleared first so
	 * another account's values do not leak through; the blowpipe fields are overwritten directly.
	 * lastAccountKey is set even without a config manager, leaving empty caches.
	 */
	private void loadAccountDataIfNecessary() {
		String currentKey = currentAccountKey();
		if (currentKey == null) {
			return;
		}
		if (!currentKey.equals(lastAccountKey)) {
			lastAccountKey = currentKey;
			cachedBarrows.clear();
			cachedMoons.clear();
			cachedCounts.clear();
			
			if (configManager != null) {
				String dartsStr = configManager.getConfiguration(GROUP, "itemCharges.blowpipe_darts." + currentKey);
				// A missing or malformed stored value parses to null, which the display reads as
				// unknown rather than zero.
				cachedBlowpipeDarts = parseIntOrNull(dartsStr);
				cachedBlowpipeDartType = configManager.getConfiguration(GROUP, "itemCharges.blowpipe_type." + currentKey);
				String scalesStr = configManager.getConfiguration(GROUP, "itemCharges.blowpipe_scales." + currentKey);
				cachedBlowpipeScales = parseIntOrNull(scalesStr);
				
				for (BarrowsPiece piece : BarrowsPiece.values()) {
					String val = configManager.getConfiguration(GROUP, "itemCharges.barrows_" + piece.getConfigKey() + "." + currentKey);
					Integer parsed = parseIntOrNull(val);
					if (parsed != null) cachedBarrows.put(piece, parsed);
				}
				for (MoonPiece piece : MoonPiece.values()) {
					String val = configManager.getConfiguration(GROUP, "itemCharges.moons_" + piece.getConfigKey() + "." + currentKey);
					Integer parsed = parseIntOrNull(val);
					if (parsed != null) cachedMoons.put(piece, parsed);
				}
				for (String k : TRACKED_COUNT_KEYS) {
					String val = configManager.getConfiguration(GROUP, "itemCharges." + k + "." + currentKey);
					Integer parsed = parseIntOrNull(val);
					if (parsed != null) cachedCounts.put(k, parsed);
				}

				// Fall back to the legacy coalBag key so existing players don't lose their data.
				if (!cachedCounts.containsKey("coal_bag")) {
					String oldCoal = configManager.getConfiguration(GROUP, "coalBag." + currentKey);
					Integer parsedCoal = parseIntOrNull(oldCoal);
					if (parsedCoal != null) cachedCounts.put("coal_bag", parsedCoal);
				}
			}
		}
	}

	/**
	 * Writes every cached entry: null blowpipe values are unset, while entries removed from a map
	 * stay on disk unless the caller unsets them itself, as resetCoalBag and the cowbell handler
	 * do.
	 */
	private void saveAccountData() {

		// Only the key the caches were loaded for. reset() saves before it clears lastAccountKey,
		// so data still reaches the old account even if the hash has changed or is -1; with none
		// loaded, saving the empty caches would unset the stored blowpipe values.
		String currentKey = lastAccountKey;
		if (currentKey == null || configManager == null) return;

		setOrUnset("itemCharges.blowpipe_darts." + currentKey, cachedBlowpipeDarts);
		setOrUnsetString("itemCharges.blowpipe_type." + currentKey, cachedBlowpipeDartType);
		setOrUnset("itemCharges.blowpipe_scales." + currentKey, cachedBlowpipeScales);
		
		for (Map.Entry<BarrowsPiece, Integer> entry : cachedBarrows.entrySet()) {
			setOrUnset("itemCharges.barrows_" + entry.getKey().getConfigKey() + "." + currentKey, entry.getValue());
		}
		for (Map.Entry<MoonPiece, Integer> entry : cachedMoons.entrySet()) {
			setOrUnset("itemCharges.moons_" + entry.getKey().getConfigKey() + "." + currentKey, entry.getValue());
		}
		for (Map.Entry<String, Integer> entry : cachedCounts.entrySet()) {
			setOrUnset("itemCharges." + entry.getKey() + "." + currentKey, entry.getValue());
		}
	}

	/**
	 * A null value removes the key, so a later load finds it absent and reads null.
	 */
	private void setOrUnset(String fullKey, Integer value) {
		if (configManager == null) return;
		if (value != null) {
			configManager.setConfiguration(GROUP, fullKey, value);
		} else {
			configManager.unsetConfiguration(GROUP, fullKey);
		}
	}
	
	/**
	 * An empty string is treated like null and unsets the key.
	 */
	private void setOrUnsetString(String fullKey, String value) {
		if (configManager == null) return;
		if (value != null && !value.isEmpty()) {
			configManager.setConfiguration(GROUP, fullKey, value);
		} else {
			configManager.unsetConfiguration(GROUP, fullKey);
		}
	}

	/**
	 * Strips grouping commas and surrounding spaces before parsing, so "1,250 " becomes 1250.
	 * Anything non-numeric gives null rather than throwing.
	 */
	private Integer parseIntOrNull(String str) {
		if (str == null) return null;
		try {
			return Integer.parseInt(str.replace(",", "").trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Number words from chat are mapped by the switch; anything else goes through parseIntOrNull,
	 * and an unparsable value becomes 0. Example: "twenty-five" gives 25 and "1,000" gives 1000.
	 */
	private int parseWordOrInt(String str) {
		if (str == null) return 0;
		String s = str.trim().toLowerCase();
		switch (s) {
			case "one": case "a single": return 1;
			case "two": case "both": return 2;
			case "three": return 3;
			case "four": return 4;
			case "five": return 5;
			case "six": return 6;
			case "seven": return 7;
			case "eight": return 8;
			case "nine": return 9;
			case "ten": return 10;
			case "eleven": return 11;
			case "twelve": return 12;
			case "thirteen": return 13;
			case "fourteen": return 14;
			case "fifteen": return 15;
			case "sixteen": return 16;
			case "seventeen": return 17;
			case "eighteen": return 18;
			case "nineteen": return 19;
			case "twenty": return 20;
			case "twenty-five": return 25;
			case "thirty": return 30;
			case "thirty-five": return 35;
			case "forty": return 40;
			default:
				Integer parsed = parseIntOrNull(s);
				return parsed != null ? parsed : 0;
		}
	}

	/**
	 * Returns the def's configKey, which CONFIG_COUNT and BAG entries carry and barrows and moon
	 * entries carry as their piece fragment; null for ids with no def or no key.
	 */
	private String keyForItemId(int id) {
		ItemChargeDef def = CHARGE_MAP.get(id);
		return (def != null && def.configKey != null) ? def.configKey : null;
	}

	/**
	 * Map a slot-array to a config key. Prefers the recently checked item (within the last 10 ticks); otherwise picks the first equipped item in the given slots that has a config key.
	 */
	private String resolveKeyForSlots(EquipmentInventorySlot[] slots, String fallback) {
		// Example: a tome checked 4 ticks ago wins; if the last check was 12 ticks ago, or the
		// checked item has no key, the listed worn slots are tried in order, then the fallback. A
		// null slots array skips the worn scan entirely.
		if (lastCheckedItemId > 0 && client != null && client.getTickCount() - lastCheckedItemTick <= 10) {
			String k = keyForItemId(lastCheckedItemId);
			if (k != null) return k;
		}
		ItemContainer worn = client != null ? client.getItemContainer(94) : null;
		if (worn != null && slots != null) {
			for (EquipmentInventorySlot slot : slots) {
				Item item = worn.getItem(slot.getSlotIdx());
				if (item != null) {
					String k = keyForItemId(item.getId());
					if (k != null) return k;
				}
			}
		}
		return fallback;
	}

	
	/**
	 * Each tick: load caches, refresh looting bag coins, expire the last-checked item and the
	 * cowbell and pendant windows, copy the pendant varbit, and only then run the combat-only
	 * drains, which return early when the player has no target.
	 */
	@Subscribe
	public void onGameTick(GameTick event) {
		loadAccountDataIfNecessary();
		updateLootingBag();

		// Expire the last-checked item after 10 ticks
		if (lastCheckedItemTick != -1 && client != null && client.getTickCount() - lastCheckedItemTick > 10) {
			lastCheckedItemId = -1;
			lastCheckedItemTick = -1;
		}
		
		// A result window ends once the tick count passes its deadline, so its flag stops widening
		// the chat parsing.
		if (pendingCowbellResult && client.getTickCount() > pendingCowbellResultUntilTick) {
			pendingCowbellResult = false;
			pendingCowbellResultUntilTick = -1;
		}
		if (pendingAtesResult && client.getTickCount() > pendingAtesResultUntilTick) {
			pendingAtesResult = false;
			pendingAtesResultUntilTick = -1;
		}

		// Pendant of ates: sync the tracked count from its varbit
		if (client != null) {
			// Only a positive varbit is copied, so a reading of 0 leaves a count set by menu or
			// chat handlers in place; a save happens only when the value changed.
			int atesVarbit = client.getVarbitValue(16175);
			if (atesVarbit > 0) {
				Integer current = cachedCounts.get("pendant_of_ates");
				if (current == null || current != atesVarbit) {
					cachedCounts.put("pendant_of_ates", atesVarbit);
					saveAccountData();
				}
			}
		}
		
		// Having an interaction target is taken as the sign of combat; with no target none of the
		// drains below run.
		Player me = client.getLocalPlayer();
		if (me == null || me.getInteracting() == null) {
			return; // Only track charges during active combat
		}
		
		ItemContainer worn = client.getItemContainer(94);
		if (worn == null) return;

		// ── Serpentine Helm variants: drain 10 charges per 90 ticks of combat ──
		Item helm = worn.getItem(EquipmentInventorySlot.HEAD.getSlotIdx());
		if (helm != null) {
			int helmId = helm.getId();
			// The counter advances once per tick while one of these helm ids is worn and the
			// player has a target; every 90 ticks it resets and removes 10 charges, so 270 combat
			// ticks spend 30.
			if (helmId == 12931 || helmId == 13197 || helmId == 13199) {
				serpCombatTicks++;
				if (serpCombatTicks >= 90) {
					serpCombatTicks = 0;
					decrementCount("serpentine_helm", 10);
				}
			}
		}
		
		for (EquipmentInventorySlot slot : new EquipmentInventorySlot[]{EquipmentInventorySlot.HEAD, EquipmentInventorySlot.BODY, EquipmentInventorySlot.LEGS, EquipmentInventorySlot.WEAPON}) {
			Item item = worn.getItem(slot.getSlotIdx());
			if (item != null) {
				ItemChargeDef def = CHARGE_MAP.get(item.getId());
				if (def != null) {
					// Each worn barrows piece above the fully degraded stage counts its own combat
					// ticks; every 900 ticks one percent is taken from its cached value when that
					// value is known and positive. Example: 1800 combat ticks take a piece from
					// 75% to 73%.
					if (def.type == SourceType.BARROWS && def.barrowsPiece != null && def.barrowsTier > 0) {
						int ticks = barrowsCombatTicks.getOrDefault(def.barrowsPiece, 0) + 1;
						if (ticks >= 900) {
							ticks = 0;
							Integer cur = cachedBarrows.get(def.barrowsPiece);
							if (cur != null && cur > 0) {
								cachedBarrows.put(def.barrowsPiece, cur - 1);
								saveAccountData();
							}
						}
						barrowsCombatTicks.put(def.barrowsPiece, ticks);
					} else if (def.type == SourceType.MOONS && def.moonPiece != null && def.moonTier != 0) {
						int ticks = moonsCombatTicks.getOrDefault(def.moonPiece, 0) + 1;
						if (ticks >= 90) {
							ticks = 0;
							Integer cur = cachedMoons.get(def.moonPiece);
							if (cur != null && cur > 0) {
								cachedMoons.put(def.moonPiece, cur - 1);
								saveAccountData();
							}
						}
						moonsCombatTicks.put(def.moonPiece, ticks);
					}
				}
			}
		}
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// ANIMATION, MENU AND CONTAINER HANDLERS
	// ═══════════════════════════════════════════════════════════════════════════


	@Subscribe
	public void onAnimationChanged(AnimationChanged event) {
		// Matches the local player's new animation against the weapon in hand and spends charges;
		// the tome and blood fury checks further down run whether or not a weapon branch fired.
		if (!isEnabled()) return;

		Player me = client.getLocalPlayer();
		// Only the local player's own animations count; those of other players and NPCs are
		// ignored.
		if (event.getActor() != me || me == null) return;

		int anim = me.getAnimation();
		// An animation of -1 means the player returned to no animation, which spends nothing.
		if (anim == -1) return;

		ItemContainer worn = client.getItemContainer(94); // worn equipment
		if (worn == null) return;

		Item weapon = worn.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
		if (weapon != null) {
			int weaponId = weapon.getId();

			// The weapon branches form one else-if chain, so at most one key from this chain loses
			// a charge per animation, and the first branch whose weapon id and animation both
			// match wins.
			if ((weaponId == 12006 || weaponId == 26484) && anim == 1658) {
				decrementCount("abyssal_tentacle", 1);
			} else if ((weaponId == 22325 || weaponId == 25736 || weaponId == 25739 || weaponId == 28543) &&
					(anim == 8056 || anim == 1203)) {
				decrementCount("scythe_of_vitur", 1);
			} else if ((weaponId == 1409 || weaponId == 12658 || weaponId == 33330 || weaponId == 33332) &&
					(anim == 708 || anim == 710 || anim == 711)) {
				decrementCount("ibans_staff", 1);
			} else if (CHARGE_MAP.containsKey(weaponId) && CHARGE_MAP.get(weaponId).type == SourceType.BLOWPIPE &&
					(anim == 5061 || anim == 10023)) {
				// Blowpipe dart consumption (with assembler/accumulator reduction)
				loadAccountDataIfNecessary();
				// Dart use is estimated, not read: without a cape effect every shot spends a dart,
				// with a cape name containing assembler, dizana or quiver 20% of shots do, and
				// with accumulator 28%. Over 100 shots with an assembler-type cape about 20 darts
				// are removed. Nothing happens when the dart count is unknown or zero.
				if (cachedBlowpipeDarts != null && cachedBlowpipeDarts > 0) {
					Item cape = worn.getItem(EquipmentInventorySlot.CAPE.getSlotIdx());
					int capeId = cape != null ? cape.getId() : -1;
					boolean hasAssembler = false;
					boolean hasAccumulator = false;

					if (capeId > 0 && itemManager != null) {
						String itemName = itemManager.getItemComposition(capeId).getName().toLowerCase();
						hasAssembler = itemName.contains("assembler") || itemName.contains("dizana") || itemName.contains("quiver");
						hasAccumulator = itemName.contains("accumulator");
					}

					double consumeChance = 1.0;
					if (hasAssembler) consumeChance = 0.2;
					else if (hasAccumulator) consumeChance = 0.28;

					if (ThreadLocalRandom.current().nextDouble() < consumeChance) {
						cachedBlowpipeDarts = Math.max(0, cachedBlowpipeDarts - 1);
						saveAccountData();
					}
				}
			} else if (anim == 11430) {
				// This animation is shared by several staves and sceptres, so the weapon id alone
				// decides which key loses one charge.
				if (weaponId == 12899 || weaponId == 33314) decrementCount("trident_of_the_swamp", 1);
				else if (weaponId == 22292 || weaponId == 33318) decrementCount("trident_of_the_swamp_e", 1);
				else if (weaponId == 11905 || weaponId == 11907 || weaponId == 33323 || weaponId == 33322) decrementCount("trident_of_the_seas", 1);
				else if (weaponId == 22288 || weaponId == 33326) decrementCount("trident_of_the_seas_e", 1);
				else if (weaponId == 22323 || weaponId == 25731) decrementCount("sanguinesti_staff", 1);
				else if (weaponId == 22555 || weaponId == 27788 || weaponId == 27788) decrementCount("thammarons_sceptre", 1);
				else if (weaponId == 27665 || weaponId == 27679) decrementCount("accursed_sceptre", 1);
			} else if (anim == 9493) {
				// Another shared animation; the weapon id picks between the two keys.
				if (weaponId == 27275 || weaponId == 28547 || weaponId == 25987) decrementCount("tumekens_shadow", 1);
				else if (weaponId == 27665 || weaponId == 27679) decrementCount("accursed_sceptre", 1);
			} else if (weaponId == 28585 && anim == 10501) {
				decrementCount("warped_sceptre", 1);
			} else if ((weaponId == 27610 || weaponId == 30434) && anim == 9858) {
				decrementCount("venator_bow", 1);
			} else if (anim == 426 || anim == 9964) {
				// Bows that share these animations are told apart by weapon id.
				if (weaponId == 22550) decrementCount("craws_bow", 1);
				else if (weaponId == 27655) decrementCount("webweaver_bow", 1);
				else if (weaponId == 23983 || weaponId == 24123) decrementCount("crystal_bow", 1);
			} else if (anim == 395 || anim == 245 || anim == 9963) {
				// Chainmaces that share these animations are told apart by weapon id.
				if (weaponId == 22545) decrementCount("viggoras_chainmace", 1);
				else if (weaponId == 27660) decrementCount("ursine_chainmace", 1);
			} else if (weaponId == 19675 && (anim == 386 || anim == 390)) {
				decrementCount("arclight", 1);
			} else if ((weaponId == 23987 || weaponId == 24125) && (anim == 428 || anim == 440)) {
				decrementCount("crystal_halberd", 1);
			}
		}

		// Tomes (Casts)
		if (anim == 711 || anim == 1162 || anim == 1167 || anim == 7855 || anim == 811) {
			// Runs independently of the weapon chain above, so one cast can spend both a weapon
			// charge and a tome charge; the tome has to be in the shield slot.
			Item shield = worn.getItem(EquipmentInventorySlot.SHIELD.getSlotIdx());
			if (shield != null) {
				int shieldId = shield.getId();
				if (shieldId == 20714 || shieldId == 27358) { // Tome of Fire
					decrementCount("tome_of_fire", 1);
				} else if (shieldId == 25574) { // Tome of Water
					decrementCount("tome_of_water", 1);
				} else if (shieldId == 30064) { // Tome of Earth
					decrementCount("tome_of_earth", 1);
				}
			}
		}

		// Amulet of Blood Fury
		Item amulet = worn.getItem(EquipmentInventorySlot.AMULET.getSlotIdx());
		// Spends one amulet charge for each listed attack animation, independently of whichever
		// weapon branch also fired.
		if (amulet != null && amulet.getId() == 24780) {
			if (anim == 1658 || anim == 8056 || anim == 1203 ||
					anim == 386 || anim == 390 || anim == 395 || anim == 401 ||
					anim == 422 || anim == 423 || anim == 428 || anim == 440 ||
					anim == 245 || anim == 9963) {
				decrementCount("amulet_of_blood_fury", 1);
			}
		}
	}

	@Subscribe
	public void onMenuOptionClicked(MenuOptionClicked event) {
		// Some clicks change counts directly, others only record the click so that a later chat or
		// container event can be attributed to the right item.
		if (!isEnabled()) return;
		
		int itemId = event.getItemId();
		String option = event.getMenuOption();
		if (option == null) return;
		String opt = option.toLowerCase();
		// Loaded before any put, so writes land in the current account's cache and are not wiped
		// by a later reload.
		loadAccountDataIfNecessary();

		// Remember which item was last checked so its chat message can be matched
		if (itemId > 0 && (opt.equals("check") || opt.equals("charge") || opt.equals("pages") || opt.equals("uncharge") || opt.equals("inspect") || opt.equals("empty") || opt.equals("rub"))) {
			// The id and tick feed resolveKeyForSlots, letting a following chat message that names
			// no item update the one that was clicked.
			lastCheckedItemId = itemId;
			lastCheckedItemTick = client.getTickCount();
		}
		
		// Uncharging sets the key straight to 0 instead of waiting for a chat message.
		if (opt.equals("uncharge")) {
			if (itemId == 12899 || itemId == 33314) {
				cachedCounts.put("trident_of_the_swamp", 0);
				saveAccountData();
			} else if (itemId == 22292 || itemId == 33318) {
				cachedCounts.put("trident_of_the_swamp_e", 0);
				saveAccountData();
			} else if (itemId == 11905 || itemId == 11907 || itemId == 33323 || itemId == 33322) {
				cachedCounts.put("trident_of_the_seas", 0);
				saveAccountData();
			} else if (itemId == 22288 || itemId == 33326) {
				cachedCounts.put("trident_of_the_seas_e", 0);
				saveAccountData();
			} else if (itemId == 22323 || itemId == 25731) {
				cachedCounts.put("sanguinesti_staff", 0);
				saveAccountData();
			} else if (itemId == 27275 || itemId == 28547 || itemId == 25987) {
				cachedCounts.put("tumekens_shadow", 0);
				saveAccountData();
			} else if (itemId == 28585) {
				cachedCounts.put("warped_sceptre", 0);
				saveAccountData();
			} else if (itemId == 12931 || itemId == 13197 || itemId == 13199) {
				cachedCounts.put("serpentine_helm", 0);
				saveAccountData();
			}
		}

		// Cowbell amulet
		if (itemId == 33104 || itemId == 33103) {
			// Teleport spends a charge at once. Check and Charge open a five-tick window in which
			// onChatMessage parses the result even if the message does not mention the amulet.
			if (option.equalsIgnoreCase("Teleport")) {
				decrementCount("cowbell_amulet", 1);
			} else if (option.equalsIgnoreCase("Check") || option.equalsIgnoreCase("Charge")) {
				pendingCowbellResult = true;
				pendingCowbellResultUntilTick = client.getTickCount() + 5;
			}
		}

		// Pendant of Ates
		String target = event.getMenuTarget() != null ? Text.removeTags(event.getMenuTarget()).toLowerCase() : "";
		
		// The target text also identifies the pendant when the click carries none of its item ids.
		boolean isAtesItem = (itemId == 29893 || itemId == 29892 || target.contains("pendant of ates"));

		if (isAtesItem) {
			// Check, Charge and Rub open the five-tick result window; Uncharge and Dismantle zero
			// the count; the listed destination names and Teleport spend one charge.
			if (option.equalsIgnoreCase("Check") || option.equalsIgnoreCase("Charge") || option.equalsIgnoreCase("Rub")) {
				pendingAtesResult = true;
				pendingAtesResultUntilTick = client.getTickCount() + 5;
			} else if (option.equalsIgnoreCase("Uncharge") || option.equalsIgnoreCase("Dismantle")) {
				cachedCounts.put("pendant_of_ates", 0);
				saveAccountData();
			} else if (option.equalsIgnoreCase("Darkfrost") || option.equalsIgnoreCase("The Darkfrost") ||
					   option.equalsIgnoreCase("Twilight Temple") || option.equalsIgnoreCase("Ralos' Rise") ||
					   option.equalsIgnoreCase("North Aldarin") || option.equalsIgnoreCase("Kastori") ||
					   option.equalsIgnoreCase("Nemus Retreat") || option.equalsIgnoreCase("Teleport")) {
				decrementCount("pendant_of_ates", 1);
			}
		}

		// Destination picked in the pendant's teleport interface
		int interfaceId = WidgetUtil.componentToInterface(event.getParam1());
		// componentToInterface takes the interface id from the widget id in param1. Every option
		// there except Close and Cancel spends one pendant charge, and a chat message saying the
		// player is already at that location later gives it back.
		if (interfaceId == 879) {
			if (!option.equalsIgnoreCase("Close") && !option.equalsIgnoreCase("Cancel")) {
				decrementCount("pendant_of_ates", 1);
			}
		}

		// Coal bag fill / empty
		if (itemId == 12019 || itemId == 24480) {
			// The click tick is remembered; onItemContainerChanged attributes the next coal change
			// within two ticks to this fill or empty.
			if (option.equalsIgnoreCase("Fill")) {
				pendingCoalFill = true;
				pendingCoalFillTick = client.getTickCount();
			} else if (option.equalsIgnoreCase("Empty")) {
				pendingCoalEmpty = true;
				pendingCoalEmptyTick = client.getTickCount();
			}
		}
	}

	@Subscribe
	public void onItemContainerChanged(ItemContainerChanged event) {
		if (!isEnabled()) return;

		// Worn changes apply the newly worn stage to the barrows and moon caches; inventory
		// changes drive the ring of forging and the coal bag.
		if (event.getContainerId() == 94) { // worn equipment
			checkWornDegradedTiers(event.getItemContainer());
		} else if (event.getContainerId() == 93) { // inventory
			ItemContainer inv = event.getItemContainer();
			// Quantities are summed across all slots, so stacked and unstacked ore count the same
			// way.
			int ironOre = 0;
			int coal = 0;
			for (Item item : inv.getItems()) {
				if (item == null) continue;
				if (item.getId() == 440) ironOre += item.getQuantity(); // Iron ore
				else if (item.getId() == 453) coal += item.getQuantity(); // Coal
			}

			// Iron ore left the inventory: charge the ring of forging
			if (lastIronOreCount != -1 && ironOre < lastIronOreCount) {
				// Any drop in iron ore while the ring is worn is counted as smelted. Example: 28
				// ore falling to 14 removes 14 charges. Nothing is spent before a baseline exists.
				ItemContainer worn = client.getItemContainer(94);
				if (worn != null) {
					Item ring = worn.getItem(EquipmentInventorySlot.RING.getSlotIdx());
					if (ring != null && ring.getId() == 2568) {
						int smelted = lastIronOreCount - ironOre;
						decrementCount("ring_of_forging", smelted);
					}
				}
			}
			// Updated on every inventory event, with or without a drop, so the next comparison
			// uses the latest total.
			lastIronOreCount = ironOre;

			// Coal moved into or out of the coal bag (with bounds checks)
			int currentTick = client.getTickCount();
			// Because of the baseline test, the first inventory event after a reset only records
			// the coal total and changes no count.
			if (lastCoalCount != -1) {
				if (coal != lastCoalCount) {
					loadAccountDataIfNecessary();
					Integer bagCoal = cachedCounts.get("coal_bag");
					if (bagCoal == null) bagCoal = 0;

					// A fill is credited only when coal left the inventory within two ticks of the
					// click, capped by free space. Example: bag at 20, capacity 27, inventory
					// loses 10 coal: 7 are added and the bag reads 27.
					if (pendingCoalFill && (currentTick - pendingCoalFillTick <= 2)) {
						int diff = lastCoalCount - coal;
						if (diff > 0) {
							int cap = getCoalBagCapacity();
							int add = Math.min(diff, cap - bagCoal);
							cachedCounts.put("coal_bag", bagCoal + add);
							saveAccountData();
						}
						// Cleared after the first coal change inside the window, even if coal
						// moved the other way, so one click is credited at most once.
						pendingCoalFill = false;
					} else if (pendingCoalEmpty && (currentTick - pendingCoalEmptyTick <= 2)) {
						// An empty is credited when coal entered the inventory within two ticks of
						// the click, limited to what the bag held. Example: bag at 27, inventory
						// gains 27: the bag reads 0.
						int diff = coal - lastCoalCount;
						if (diff > 0) {
							int rem = Math.min(diff, bagCoal);
							cachedCounts.put("coal_bag", Math.max(0, bagCoal - rem));
							saveAccountData();
						}
						pendingCoalEmpty = false;
					}
				}
			}
			lastCoalCount = coal;
		}
	}

	/**
	 * Applies the stage of each worn piece to the caches; called on every change to container 94,
	 * so swapping gear takes effect at once.
	 */
	private void checkWornDegradedTiers(ItemContainer worn) {
		if (worn == null) return;
		loadAccountDataIfNecessary();
		
		// Check slots for degradation.
		EquipmentInventorySlot[] tiersSlots = {
			EquipmentInventorySlot.HEAD, 
			EquipmentInventorySlot.BODY, 
			EquipmentInventorySlot.LEGS,
			EquipmentInventorySlot.WEAPON
		};

		for (EquipmentInventorySlot slot : tiersSlots) {
			Item item = worn.getItem(slot.getSlotIdx());
			if (item == null) continue;

			ItemChargeDef def = CHARGE_MAP.get(item.getId());
			if (def == null) continue;

			// Barrows tracking
			if (def.type == SourceType.BARROWS && def.barrowsPiece != null) {
				Integer cached = cachedBarrows.get(def.barrowsPiece);
				// Basic tier (0) resets the tracked value.
				if (def.barrowsTier == 0) {
					// A fully degraded id resets the piece to 0%. Otherwise a known cache above
					// the worn stage is lowered to it: a cached 90% while the 75 stage is worn
					// becomes 75%, a cached 60% stays, and an unknown value stays unknown.
					cachedBarrows.put(def.barrowsPiece, 0);
					saveAccountData();
				} else if (cached != null && cached > def.barrowsTier) {
					// Lower the tracked value to the worn tier
					cachedBarrows.put(def.barrowsPiece, def.barrowsTier);
					saveAccountData();
				}
			}
			// Moons tracking
			else if (def.type == SourceType.MOONS && def.moonPiece != null) {
				// Only the broken id changes the moon cache; degraded and undamaged ids leave it
				// as it is.
				if (def.moonTier == 0) {
					// Basic piece detected => reset tracked charges for this moon
					cachedMoons.put(def.moonPiece, 0);
					saveAccountData();
				}
			}
		}
	}

	/**
	 * A null container means its contents are not loaded, so the last total and the known flag are
	 * kept; once it is loaded, the total is recomputed from scratch on each call.
	 */
	private void updateLootingBag() {
		ItemContainer container = client.getItemContainer(516);
		if (container != null) {
			lootingBagKnown = true;
			long coins = 0;
			for (Item item : container.getItems()) {
				if (item == null) continue;
				if (item.getId() == 995) { // Coins
					coins += item.getQuantity();
				}
			}
			cachedLootingBagCoins = coins;
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event) {
		// Any state other than LOGGED_IN runs reset, which saves first; the caches are loaded
		// again from config on the first access after logging back in.
		if (event.getGameState() != GameState.LOGGED_IN) {
			reset();
		}
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// CHAT MESSAGES
	// ═══════════════════════════════════════════════════════════════════════════


	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		// Only game, spam and message-box text is parsed; player chat cannot change a count.
		if (event.getType() != ChatMessageType.GAMEMESSAGE &&
				event.getType() != ChatMessageType.SPAM &&
				event.getType() != ChatMessageType.MESBOX)
		{
			return;
		}

		// Tags are stripped and curly quotes replaced with plain apostrophes, so patterns written
		// with ' match text such as "Tumeken's".
		String message = Text.removeTags(event.getMessage())
				.replace('\u2019', '\'')
				.replace('\u2018', '\'')
				.trim();
		loadAccountDataIfNecessary();

		// Trident check
		Matcher mTridentCheck = TRIDENT_CHECK_PATTERN.matcher(message);
		// Handlers are tried in a fixed order and most return after their first match, so a
		// message that several patterns accept is handled by the earliest one. The cowbell and
		// pendant blocks further down do not return, so later patterns still run after them.
		if (mTridentCheck.find())
		{
			String type = mTridentCheck.group("type").toLowerCase();
			// The enhanced variant is detected from "(e)" anywhere in the message, since the type
			// group captures only seas or swamp.
			boolean isEnhanced = message.toLowerCase().contains("(e)");
			String key;
			if (type.contains("swamp"))
			{
				key = isEnhanced ? "trident_of_the_swamp_e" : "trident_of_the_swamp";
			}
			else
			{
				key = isEnhanced ? "trident_of_the_seas_e" : "trident_of_the_seas";
			}

			String amtStr = mTridentCheck.group("amount").toLowerCase();
			// "no" means 0 and "one" means 1; anything else goes through parseWordOrInt.
			int amt = amtStr.equals("no")
					? 0
					: (amtStr.equals("one") ? 1 : parseWordOrInt(amtStr));

			cachedCounts.put(key, amt);
			saveAccountData();
			return;
		}

		// Trident new total
		Matcher mTridentTotal = TRIDENT_NEW_TOTAL_PATTERN.matcher(message);
		if (mTridentTotal.find())
		{
			// The message names no weapon, so the key is taken from a recently checked item or the
			// worn weapon, falling back to trident_of_the_swamp.
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "trident_of_the_swamp");

			cachedCounts.put(key, parseIntOrNull(mTridentTotal.group("amount")));
			saveAccountData();
			return;
		}

		// Trident low warning
		Matcher mTridentWarn = TRIDENT_WARNING_PATTERN.matcher(message);
		if (mTridentWarn.find())
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "trident_of_the_swamp");

			cachedCounts.put(key, parseIntOrNull(mTridentWarn.group("amount")));
			saveAccountData();
			return;
		}

		// Trident empty or uncharge
		if (TRIDENT_EMPTY_PATTERN.matcher(message).find() || TRIDENT_UNCHARGE_PATTERN.matcher(message).find())
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "trident_of_the_swamp");

			cachedCounts.put(key, 0);
			saveAccountData();
			return;
		}

		// Already fully charged message — set to max
		if (message.equalsIgnoreCase("Your weapon is already fully charged."))
		{
			// The maximum depends on the resolved key: keys ending in _e get 10000, three named
			// keys get 20000, and any other key, including the plain tridents, gets 2500.
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "trident_of_the_swamp");

			// Determine max charges based on key
			int max = 2500;
			if (key.endsWith("_e")) max = 10000;
			else if (key.equals("sanguinesti_staff")) max = 20000;
			else if (key.equals("warped_sceptre")) max = 20000;
			else if (key.equals("tumekens_shadow")) max = 20000;

			cachedCounts.put(key, max);
			saveAccountData();
			return;
		}

		// Sanguinesti staff
		Matcher mSang = SANG_CHECK_PATTERN.matcher(message);
		if (mSang.find())
		{
			// The reported amount replaces any estimate built up by animation tracking.
			cachedCounts.put("sanguinesti_staff", parseIntOrNull(mSang.group("amount")));
			saveAccountData();
			return;
		}
		if (SANG_FULL_PATTERN.matcher(message).find())
		{
			cachedCounts.put("sanguinesti_staff", 20000);
			saveAccountData();
			return;
		}
		Matcher mSangLow = SANG_LOW_PATTERN.matcher(message);
		if (mSangLow.find())
		{
			cachedCounts.put("sanguinesti_staff", parseIntOrNull(mSangLow.group("amount")));
			saveAccountData();
			return;
		}
		if (SANG_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("sanguinesti_staff", 0);
			saveAccountData();
			return;
		}
		Matcher mSangApply = SANG_APPLY_PATTERN.matcher(message);
		if (mSangApply.find())
		{
			// The stated total is preferred; without it the applied amount is added to the cached
			// count. Example: cached 1,000 and "You apply 500 charges to your ..." give 1,500.
			String total = mSangApply.group("total");
			if (total != null)
			{
				cachedCounts.put("sanguinesti_staff", parseIntOrNull(total));
			}
			else
			{
				int added = parseIntOrNull(mSangApply.group("added"));
				int cur = cachedCounts.getOrDefault("sanguinesti_staff", 0);
				cachedCounts.put("sanguinesti_staff", cur + added);
			}
			saveAccountData();
			return;
		}

		// Shadow
		Matcher mShadow = SHADOW_CHECK_PATTERN.matcher(message);
		if (mShadow.find())
		{
			cachedCounts.put("tumekens_shadow", parseIntOrNull(mShadow.group("amount")));
			saveAccountData();
			return;
		}
		if (SHADOW_FULL_PATTERN.matcher(message).find())
		{
			cachedCounts.put("tumekens_shadow", 20000);
			saveAccountData();
			return;
		}
		Matcher mShadowLow = SHADOW_LOW_PATTERN.matcher(message);
		if (mShadowLow.find())
		{
			cachedCounts.put("tumekens_shadow", parseIntOrNull(mShadowLow.group("amount")));
			saveAccountData();
			return;
		}
		if (SHADOW_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("tumekens_shadow", 0);
			saveAccountData();
			return;
		}
		Matcher mShadowApply = SHADOW_APPLY_PATTERN.matcher(message);
		if (mShadowApply.find())
		{
			// Same rule as the staff: a stated total replaces the count, otherwise the added
			// amount is summed onto the cache.
			String total = mShadowApply.group("total");
			if (total != null)
			{
				cachedCounts.put("tumekens_shadow", parseIntOrNull(total));
			}
			else
			{
				int added = parseIntOrNull(mShadowApply.group("added"));
				int cur = cachedCounts.getOrDefault("tumekens_shadow", 0);
				cachedCounts.put("tumekens_shadow", cur + added);
			}
			saveAccountData();
			return;
		}

		// Warped sceptre
		Matcher mWarped = WARPED_CHECK_PATTERN.matcher(message);
		if (mWarped.find())
		{
			cachedCounts.put("warped_sceptre", parseIntOrNull(mWarped.group("amount")));
			saveAccountData();
			return;
		}
		if (WARPED_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("warped_sceptre", 0);
			saveAccountData();
			return;
		}
		Matcher mWarpedApply = WARPED_APPLY_PATTERN.matcher(message);
		if (mWarpedApply.find())
		{
			// Same total-or-add rule as the staff and shadow handlers.
			String total = mWarpedApply.group("total");
			if (total != null)
			{
				cachedCounts.put("warped_sceptre", parseIntOrNull(total));
			}
			else
			{
				int added = parseIntOrNull(mWarpedApply.group("added"));
				int cur = cachedCounts.getOrDefault("warped_sceptre", 0);
				cachedCounts.put("warped_sceptre", cur + added);
			}
			saveAccountData();
			return;
		}

		// Serpentine helm
		Matcher mSerp = SERP_CHECK_PATTERN.matcher(message);
		if (mSerp.find())
		{
			// Any bare "Scales: N (P%)" message is credited to the helm key.
			cachedCounts.put("serpentine_helm", parseIntOrNull(mSerp.group("amount")));
			saveAccountData();
			return;
		}
		if (SERP_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("serpentine_helm", 0);
			saveAccountData();
			return;
		}

		// Venator bow
		Matcher mVenator = VENATOR_CHECK_PATTERN.matcher(message);
		if (mVenator.find())
		{
			cachedCounts.put("venator_bow", parseIntOrNull(mVenator.group("amount")));
			saveAccountData();
			return;
		}
		Matcher mVenatorCharge = VENATOR_CHARGE_PATTERN.matcher(message);
		if (mVenatorCharge.find())
		{
			cachedCounts.put("venator_bow", parseIntOrNull(mVenatorCharge.group("amount")));
			saveAccountData();
			return;
		}

		// Tome‐pages
		Matcher mTomePages = TOME_PAGES_PATTERN.matcher(message);
		if (mTomePages.find())
		{
			// The key follows the element word anywhere in the message; the fire page wording
			// contains neither water nor earth, so it falls to tome_of_fire.
			String lower = message.toLowerCase();
			String key;
			if (lower.contains("water"))
			{
				key = "tome_of_water";
			}
			else if (lower.contains("earth"))
			{
				key = "tome_of_earth";
			}
			else
			{
				key = "tome_of_fire";
			}
			String amtStr = mTomePages.group("amount").toLowerCase();
			int amt = amtStr.equals("one") ? 1 : parseWordOrInt(amtStr);
			cachedCounts.put(key, amt);
			saveAccountData();
			return;
		}
		Matcher mTomeRemove = TOME_REMOVE_PATTERN.matcher(message);
		if (mTomeRemove.find())
		{
			// Falls back to tome_of_fire when neither a recent check nor the shield slot supplies
			// a key.
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.SHIELD}, "tome_of_fire");

			String amtStr = mTomeRemove.group("amount").toLowerCase();
			int amt = amtStr.equals("one") ? 1 : parseWordOrInt(amtStr);
			cachedCounts.put(key, amt);
			saveAccountData();
			return;
		}
		Matcher mTomeHolds = TOME_HOLDS_PATTERN.matcher(message);
		if (mTomeHolds.find())
		{
			// Falls back to tome_of_water here, unlike the remove and empty-all handlers.
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.SHIELD}, "tome_of_water");

			String amtStr = mTomeHolds.group("amount").toLowerCase();
			int amt = amtStr.equals("one") ? 1 : parseWordOrInt(amtStr);
			cachedCounts.put(key, amt);
			saveAccountData();
			return;
		}
		Matcher mTomeEmpty = TOME_EMPTY_PATTERN.matcher(message);
		if (mTomeEmpty.find())
		{
			// Group 1 holds the element name, so the key follows the message rather than the worn
			// shield.
			String type = mTomeEmpty.group(1).toLowerCase();
			String key;
			if (type.contains("water"))
			{
				key = "tome_of_water";
			}
			else if (type.contains("earth"))
			{
				key = "tome_of_earth";
			}
			else
			{
				key = "tome_of_fire";
			}
			cachedCounts.put(key, 0);
			saveAccountData();
			return;
		}
		if (TOME_EMPTY_ALL_PATTERN.matcher(message).find())
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.SHIELD}, "tome_of_fire");

			cachedCounts.put(key, 0);
			saveAccountData();
			return;
		}

		// Blood fury
		Matcher mBlood = BLOOD_FURY_CHECK_PATTERN.matcher(message);
		if (mBlood.find())
		{
			cachedCounts.put("amulet_of_blood_fury", parseIntOrNull(mBlood.group("amount")));
			saveAccountData();
			return;
		}
		if (BLOOD_FURY_CREATE_PATTERN.matcher(message).find())
		{
			// Creation sets 10000 charges.
			cachedCounts.put("amulet_of_blood_fury", 10000);
			saveAccountData();
			return;
		}

		// Ether (craw's bow)
		Matcher mEtherCheck = ETHER_CHECK_PATTERN.matcher(message);
		if (mEtherCheck.find())
		{
			// Ether counts go to the key of the recently checked or worn weapon, with craws_bow as
			// the fallback.
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "craws_bow");
			cachedCounts.put(key, parseIntOrNull(mEtherCheck.group("amount")));
			saveAccountData();
			return;
		}
		Matcher mEtherAdd = ETHER_ADD_PATTERN.matcher(message);
		if (mEtherAdd.find())
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "craws_bow");
			cachedCounts.put(key, parseIntOrNull(mEtherAdd.group("amount")));
			saveAccountData();
			return;
		}
		// This exact activation message sets the resolved weapon key to 0.
		if (message.equalsIgnoreCase("You use 1000 ether to activate the weapon."))
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "craws_bow");
			cachedCounts.put(key, 0);
			saveAccountData();
			return;
		}
		Matcher mEtherLow = ETHER_LOW_PATTERN.matcher(message);
		if (mEtherLow.find())
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "craws_bow");
			cachedCounts.put(key, parseIntOrNull(mEtherLow.group("amount")));
			saveAccountData();
			return;
		}
		if (ETHER_EMPTY_PATTERN.matcher(message).find())
		{
			String key = resolveKeyForSlots(new EquipmentInventorySlot[]{EquipmentInventorySlot.WEAPON}, "craws_bow");
			cachedCounts.put(key, 0);
			saveAccountData();
			return;
		}

		// Ring of Suffering
		Matcher mSuffering = SUFFERING_CHECK_PATTERN.matcher(message);
		if (mSuffering.find())
		{
			String amt = mSuffering.group("amount").toLowerCase();
			// "no" becomes 0 and any other value goes through parseWordOrInt.
			int count = amt.equals("no") ? 0 : (amt.equals("1") ? 1 : parseWordOrInt(amt));
			cachedCounts.put("ring_of_suffering", count);
			saveAccountData();
			return;
		}
		Matcher mSufferingLoad = SUFFERING_LOAD_PATTERN.matcher(message);
		if (mSufferingLoad.find())
		{
			cachedCounts.put("ring_of_suffering", parseIntOrNull(mSufferingLoad.group("amount")));
			saveAccountData();
			return;
		}
		if (SUFFERING_FULL_PATTERN.matcher(message).find())
		{
			// A full ring is stored as 100000.
			cachedCounts.put("ring_of_suffering", 100000);
			saveAccountData();
			return;
		}
		if (SUFFERING_UNCHARGE_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ring_of_suffering", 0);
			saveAccountData();
			return;
		}

		// Bonecrusher
		Matcher mBone = BONECRUSHER_CHECK_PATTERN.matcher(message);
		if (mBone.find())
		{
			cachedCounts.put("bonecrusher",
					parseIntOrNull(mBone.group("amount")));
			saveAccountData();
			return;
		}
		Matcher mBoneCharge = BONECRUSHER_CHARGE_PATTERN.matcher(message);
		if (mBoneCharge.find())
		{
			cachedCounts.put("bonecrusher",
					parseIntOrNull(mBoneCharge.group("amount")));
			saveAccountData();
			return;
		}
		if (BONECRUSHER_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("bonecrusher", 0);
			saveAccountData();
			return;
		}

		// Ash Sanctifier
		Matcher mSanct = SANCTIFIER_CHECK_PATTERN.matcher(message);
		if (mSanct.find())
		{
			cachedCounts.put("ash_sanctifier",
					parseIntOrNull(mSanct.group("amount")));
			saveAccountData();
			return;
		}
		Matcher mSanctCharge = SANCTIFIER_CHARGE_PATTERN.matcher(message);
		if (mSanctCharge.find())
		{
			cachedCounts.put("ash_sanctifier",
					parseIntOrNull(mSanctCharge.group("amount")));
			saveAccountData();
			return;
		}
		if (SANCTIFIER_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ash_sanctifier", 0);
			saveAccountData();
			return;
		}

		// Arclight
		Matcher mArclight = ARCLIGHT_CHECK_PATTERN.matcher(message);
		if (mArclight.find())
		{
			cachedCounts.put("arclight",
					parseIntOrNull(mArclight.group("amount")));
			saveAccountData();
			return;
		}

		// Crystal weapons
		Matcher mChally = CHALLY_CHECK_PATTERN.matcher(message);
		if (mChally.find())
		{
			cachedCounts.put("crystal_halberd",
					parseIntOrNull(mChally.group("amount")));
			saveAccountData();
			return;
		}
		Matcher mCBow = CBOW_CHECK_PATTERN.matcher(message);
		if (mCBow.find())
		{
			cachedCounts.put("crystal_bow",
					parseIntOrNull(mCBow.group("amount")));
			saveAccountData();
			return;
		}

		// Lower-cased once for the substring tests in the two blocks below; neither block returns,
		// so the blowpipe and later handlers still see the message.
		String lowerMessage = message.toLowerCase();

		// Entered when the message mentions the cowbell or a result window is open. Every charge
		// number in the message is scanned, the last one wins, and it is clamped to 0..1000: "...
		// 3 charges ... 50 charges left" stores 50.
		if (lowerMessage.contains("cowbell") || pendingCowbellResult)
		{
			if (lowerMessage.contains("charge") || lowerMessage.contains("air rune"))
			{
				Matcher mCowbellCharges = COWBELL_CHARGES_PATTERN.matcher(message);
				Integer charges = null;

				while (mCowbellCharges.find())
				{
					String amount = mCowbellCharges.group("amountBefore") != null
							? mCowbellCharges.group("amountBefore")
							: mCowbellCharges.group("amountAfter");
					charges = parseWordOrInt(amount);
				}

				if (charges != null)
				{
					cachedCounts.put("cowbell_amulet", Math.min(1000, Math.max(0, charges)));
					pendingCowbellResult = false;
					pendingCowbellResultUntilTick = -1;
					saveAccountData();
				}
				else
				{
					pendingCowbellResult = false;
					pendingCowbellResultUntilTick = -1;

					// With no number, a message naming the cowbell that is not a fully-charged
					// notice drops the cached count and its stored key, so the label goes back to
					// "?"; a fully-charged notice sets 1000. Both paths close the result window.
					if (lowerMessage.contains("cowbell") && !lowerMessage.contains("already fully charged"))
					{
						cachedCounts.remove("cowbell_amulet");
						if (lastAccountKey != null)
						{
							setOrUnset("itemCharges.cowbell_amulet." + lastAccountKey, null);
						}
					}
					else if (lowerMessage.contains("already fully charged"))
					{
						cachedCounts.put("cowbell_amulet", 1000);
						saveAccountData();
					}
				}
			}
		}

		if (lowerMessage.contains("pendant") || pendingAtesResult)
		{
			// A message containing "already be at that location" gives back the charge a
			// destination click already took, capped at 1000, when a count is known.
			if (lowerMessage.contains("already be at that location"))
			{
				// One charge is added back to the known count
				Integer current = cachedCounts.get("pendant_of_ates");
				if (current != null)
				{
					cachedCounts.put("pendant_of_ates", Math.min(1000, current + 1));
					saveAccountData();
				}
			}
			else if (lowerMessage.contains("already fully charged"))
			{
				// Sets 1000, the cap used throughout for the pendant.
				cachedCounts.put("pendant_of_ates", 1000);
				pendingAtesResult = false;
				pendingAtesResultUntilTick = -1;
				saveAccountData();
			}
			else if (lowerMessage.contains("has no charges") ||
					lowerMessage.contains("run out of charges") ||
					lowerMessage.contains("uncharge your pendant") ||
					lowerMessage.contains("uncharges your pendant") ||
					lowerMessage.contains("dismantle the pendant"))
			{
				// Any of these phrasings zeroes the pendant and closes the window.
				cachedCounts.put("pendant_of_ates", 0);
				pendingAtesResult = false;
				pendingAtesResultUntilTick = -1;
				saveAccountData();
			}
			else
			{
				Matcher mAtesCharges = ATES_CHARGES_PATTERN.matcher(message);
				Integer charges = null;

				// Each match contributes its first non-null group, and the last match in the
				// message wins.
				while (mAtesCharges.find())
				{
					for (int i = 1; i <= mAtesCharges.groupCount(); i++)
					{
						String grp = mAtesCharges.group(i);
						if (grp != null)
						{
							charges = parseWordOrInt(grp);
							break;
						}
					}
				}

				if (charges == null)
				{
					// Used only when no explicit count appeared; adding tears needs a known count,
					// so an unknown pendant stays unknown.
					Matcher mAtesAdd = ATES_ADD_PATTERN.matcher(message);
					if (mAtesAdd.find())
					{
						int added = parseWordOrInt(mAtesAdd.group(1));
						Integer cur = cachedCounts.get("pendant_of_ates");
						if (cur != null)
						{
							charges = Math.min(1000, cur + added);
						}
					}
				}

				if (charges != null)
				{
					cachedCounts.put("pendant_of_ates", Math.min(1000, Math.max(0, charges)));
					pendingAtesResult = false;
					pendingAtesResultUntilTick = -1;
					saveAccountData();
				}
				else if (pendingAtesResult)
				{
					// No number was found: the window closes and the count is left as it was.
					pendingAtesResult = false;
					pendingAtesResultUntilTick = -1;
				}
			}
		}

		// blowpipe check (full)
		Matcher mBpCheck = BLOWPIPE_CHECK_PATTERN.matcher(message);
		if (mBpCheck.find())
		{
			// A full check replaces all three blowpipe values at once.
			cachedBlowpipeDartType = mBpCheck.group("dart").trim();
			cachedBlowpipeDarts = parseIntOrNull(mBpCheck.group("darts"));
			cachedBlowpipeScales = parseIntOrNull(mBpCheck.group("scales"));
			saveAccountData();
			return;
		}

		// blowpipe: no darts
		Matcher mBpNoDarts = BLOWPIPE_CHECK_NO_DARTS_PATTERN.matcher(message);
		if (mBpNoDarts.find())
		{
			cachedBlowpipeDartType = null;
			cachedBlowpipeDarts = 0;
			cachedBlowpipeScales = parseIntOrNull(mBpNoDarts.group("scales"));
			saveAccountData();
			return;
		}

		// blowpipe: no scales
		Matcher mBpNoScales = BLOWPIPE_CHECK_NO_SCALES_PATTERN.matcher(message);
		if (mBpNoScales.find())
		{
			cachedBlowpipeDartType = mBpNoScales.group("dart").trim();
			cachedBlowpipeDarts = parseIntOrNull(mBpNoScales.group("darts"));
			cachedBlowpipeScales = 0;
			saveAccountData();
			return;
		}

		// blowpipe: empty/uncharge/out
		if (BLOWPIPE_CHECK_EMPTY_PATTERN.matcher(message).find()
				|| BLOWPIPE_UNCHARGE_PATTERN.matcher(message).find()
				|| BLOWPIPE_OUT_OF_CHARGES_PATTERN.matcher(message).find())
		{
			cachedBlowpipeDartType = null;
			cachedBlowpipeDarts = 0;
			cachedBlowpipeScales = 0;
			saveAccountData();
			return;
		}

		// blowpipe: load darts
		Matcher mBpLoadDarts = BLOWPIPE_LOAD_DARTS_PATTERN.matcher(message);
		if (mBpLoadDarts.find())
		{
			int count = parseIntOrNull(mBpLoadDarts.group(1));
			cachedBlowpipeDartType = mBpLoadDarts.group(2).trim();
			// Adds to the known count, treating unknown as 0, and replaces the dart type with the
			// one just loaded.
			cachedBlowpipeDarts = (cachedBlowpipeDarts != null ? cachedBlowpipeDarts : 0) + count;
			saveAccountData();
			return;
		}

		// blowpipe: add scales
		Matcher mBpAddScales = BLOWPIPE_ADD_SCALES_PATTERN.matcher(message);
		if (mBpAddScales.find())
		{
			int count = parseIntOrNull(mBpAddScales.group(1));
			cachedBlowpipeScales = (cachedBlowpipeScales != null ? cachedBlowpipeScales : 0) + count;
			saveAccountData();
			return;
		}

		// blowpipe: out of darts
		if (BLOWPIPE_OUT_OF_DARTS_PATTERN.matcher(message).find())
		{
			cachedBlowpipeDarts = 0;
			saveAccountData();
			return;
		}

		// blowpipe: out of scales
		if (BLOWPIPE_OUT_OF_SCALES_PATTERN.matcher(message).find())
		{
			cachedBlowpipeScales = 0;
			saveAccountData();
			return;
		}

		// Moons check
		Matcher mMoons = MOONS_CHECK_PATTERN.matcher(message);
		if (mMoons.find())
		{
			// Returns only when matchMoonPiece recognises the name; otherwise the barrows patterns
			// below still get a chance.
			String itemName = mMoons.group("item");
			int charges = parseIntOrNull(mMoons.group("charges"));
			MoonPiece piece = matchMoonPiece(itemName);
			if (piece != null)
			{
				cachedMoons.put(piece, charges);
				saveAccountData();
				return;
			}
		}

		// Barrows (colon check percentage)
		Matcher mBarrowsColon = BARROWS_COLON_PATTERN.matcher(message);
		if (mBarrowsColon.find())
		{
			String itemName = mBarrowsColon.group("item");
			// A barrows piece stores the percentage directly; a moon piece converts it to charges
			// out of 3000, so 40% becomes 1200.
			int pct = Integer.parseInt(mBarrowsColon.group("pct"));
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, pct);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, (pct * 3000) / 100);
				saveAccountData();
				return;
			}
		}

		// Barrows (colon check degraded)
		Matcher mBarrowsColonDeg = BARROWS_COLON_DEGRADED_PATTERN.matcher(message);
		if (mBarrowsColonDeg.find())
		{
			// Same piece lookup as above; either kind of piece is set to zero.
			String itemName = mBarrowsColonDeg.group("item");
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, 0);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, 0);
				saveAccountData();
				return;
			}
		}

		// Barrows (repair all)
		if (BARROWS_REPAIRED_ALL_PATTERN.matcher(message).find())
		{
			// Every piece is reset, including pieces that are not worn.
			for (BarrowsPiece piece : BarrowsPiece.values())
			{
				cachedBarrows.put(piece, 100);
			}
			for (MoonPiece piece : MoonPiece.values())
			{
				cachedMoons.put(piece, 3000);
			}
			saveAccountData();
			return;
		}

		// Barrows (single repaired)
		Matcher mBarrowsRepaired = BARROWS_REPAIRED_SINGLE_PATTERN.matcher(message);
		if (mBarrowsRepaired.find())
		{
			// Sets a recognised barrows piece to 100% or a moon piece to 3000; an unrecognised
			// name falls through to the later patterns.
			String itemName = mBarrowsRepaired.group("item");
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, 100);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, 3000);
				saveAccountData();
				return;
			}
		}

		// Barrows check percent
		Matcher mBarrowsPct = BARROWS_CHECK_PERCENT_PATTERN.matcher(message);
		if (mBarrowsPct.find())
		{
			// Group 1 is the item name and group 2 the percentage, stored directly for barrows
			// pieces only.
			String itemName = mBarrowsPct.group(1);
			int pct = Integer.parseInt(mBarrowsPct.group(2));
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, pct);
				saveAccountData();
				return;
			}
		}

		// Barrows check numeric
		Matcher mBarrowsNum = BARROWS_CHECK_NUMERIC_PATTERN.matcher(message);
		if (mBarrowsNum.find())
		{
			String itemName = mBarrowsNum.group(1);
			Integer count = parseIntOrNull(mBarrowsNum.group(2));
			if (count != null)
			{
				// Counts of 100 or less are kept as percentages; larger counts are scaled against
				// 100000 and clamped to 0..100, so 45,000 becomes 45.
				int pct = (count <= 100)
						? count
						: Math.max(0, Math.min(100, (int) Math.round(count * 100.0 / 100000.0)));
				BarrowsPiece piece = matchBarrowsPiece(itemName);
				if (piece != null)
				{
					cachedBarrows.put(piece, pct);
					saveAccountData();
					return;
				}
			}
		}

		// Barrows degraded
		Matcher mBarrowsDeg = BARROWS_DEGRADED_PATTERN.matcher(message);
		if (mBarrowsDeg.find())
		{
			// A run-out or fully-degraded message zeroes the named piece.
			String itemName = mBarrowsDeg.group("item");
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, 0);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, 0);
				saveAccountData();
				return;
			}
		}

		// Dragonfire shield
		Matcher mDf = DRAGONFIRE_CHECK_PATTERN.matcher(message);
		if (mDf.find())
		{
			// One check sets the shield, ward and wyvern shield keys together.
			int charges = parseIntOrNull(mDf.group("charges"));
			cachedCounts.put("dragonfire_shield", charges);
			cachedCounts.put("dragonfire_ward", charges);
			cachedCounts.put("ancient_wyvern_shield", charges);
			saveAccountData();
			return;
		}
		if (DRAGONFIRE_INC_PATTERN.matcher(message).find())
		{
			// Only the shield's known value is read; the ward is set from it as well, both capped
			// at 50, and the wyvern shield key is left untouched.
			Integer cur = cachedCounts.get("dragonfire_shield");
			if (cur != null)
			{
				cachedCounts.put("dragonfire_shield", Math.min(50, cur + 1));
				cachedCounts.put("dragonfire_ward", Math.min(50, cur + 1));
				saveAccountData();
			}
			return;
		}
		if (DRAGONFIRE_VENT_PATTERN.matcher(message).find()
				|| DRAGONFIRE_EMPTY_PATTERN.matcher(message).find())
		{
			// Venting or running out zeroes all three keys.
			cachedCounts.put("dragonfire_shield", 0);
			cachedCounts.put("dragonfire_ward", 0);
			cachedCounts.put("ancient_wyvern_shield", 0);
			saveAccountData();
			return;
		}
		if (DRAGONFIRE_FULL_PATTERN.matcher(message).find())
		{
			cachedCounts.put("dragonfire_shield", 50);
			cachedCounts.put("dragonfire_ward", 50);
			cachedCounts.put("ancient_wyvern_shield", 50);
			saveAccountData();
			return;
		}

		// Abyssal tentacle
		Matcher mTent = TENTACLE_CHECK_PATTERN.matcher(message);
		if (mTent.find())
		{
			cachedCounts.put("abyssal_tentacle",
					parseIntOrNull(mTent.group(1)));
			saveAccountData();
			return;
		}
		if (TENTACLE_DEGRADED_PATTERN.matcher(message).find())
		{
			cachedCounts.put("abyssal_tentacle", 0);
			saveAccountData();
			return;
		}

		// Scythe
		Matcher mScythe = SCYTHE_CHECK_PATTERN.matcher(message);
		if (mScythe.find())
		{
			cachedCounts.put("scythe_of_vitur",
					parseIntOrNull(mScythe.group(1)));
			saveAccountData();
			return;
		}
		if (SCYTHE_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("scythe_of_vitur", 0);
			saveAccountData();
			return;
		}

		// Iban's staff
		Matcher mIban = IBANS_CHECK_PATTERN.matcher(message);
		if (mIban.find())
		{
			cachedCounts.put("ibans_staff", parseIntOrNull(mIban.group(1)));
			saveAccountData();
			return;
		}
		if (IBANS_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ibans_staff", 0);
			saveAccountData();
			return;
		}
		if (IBANS_RECHARGE_PATTERN.matcher(message).find())
		{
			// The recharge message sets 2500 charges.
			cachedCounts.put("ibans_staff", 2500);
			saveAccountData();
			return;
		}

		// Slayer's staff (e)
		Matcher mSlayerStaff = SLAYER_STAFF_E_PATTERN.matcher(message);
		if (mSlayerStaff.find())
		{
			cachedCounts.put("slayers_staff_e", parseIntOrNull(mSlayerStaff.group(1)));
			saveAccountData();
			return;
		}

		// Infernal tools
		Matcher mInfernal = INFERNAL_CHECK_PATTERN.matcher(message);
		if (mInfernal.find())
		{
			cachedCounts.put("infernal_tools", parseIntOrNull(mInfernal.group(1)));
			saveAccountData();
			return;
		}

		// Skull sceptre
		Matcher mSkull = SKULL_SCEPTRE_CHECK_PATTERN.matcher(message);
		if (mSkull.find())
		{
			cachedCounts.put("skull_sceptre",
					parseIntOrNull(mSkull.group(1)));
			saveAccountData();
			return;
		}

		// Crystal saw
		Matcher mSaw = CRYSTAL_SAW_CHECK_PATTERN.matcher(message);
		if (mSaw.find())
		{
			cachedCounts.put("crystal_saw",
					parseIntOrNull(mSaw.group(1)));
			saveAccountData();
			return;
		}

		// Jar generator
		Matcher mJar = JAR_GENERATOR_CHECK_PATTERN.matcher(message);
		if (mJar.find())
		{
			cachedCounts.put("jar_generator",
					parseIntOrNull(mJar.group(1)));
			saveAccountData();
			return;
		}

		// Dodgy necklace
		Matcher mDodgy = DODGY_CHECK_PATTERN.matcher(message);
		if (mDodgy.find())
		{
			cachedCounts.put("dodgy_necklace",
					parseIntOrNull(mDodgy.group(1)));
			saveAccountData();
			return;
		}
		if (DODGY_BREAK_PATTERN.matcher(message).find())
		{
			// A break message sets the key to 10, the same value registered as the necklace's
			// default.
			cachedCounts.put("dodgy_necklace", 10);
			saveAccountData();
			return;
		}

		// Ring of forging
		Matcher mForging = FORGING_CHECK_PATTERN.matcher(message);
		if (mForging.find())
		{
			cachedCounts.put("ring_of_forging",
					parseWordOrInt(mForging.group(1)));
			saveAccountData();
			return;
		}
		if (FORGING_BREAK_PATTERN.matcher(message).find())
		{
			// A melt message sets the key to 140, the same value registered as the ring's default.
			cachedCounts.put("ring_of_forging", 140);
			saveAccountData();
			return;
		}

		// Ring of recoil
		Matcher mRecoil = RECOIL_CHECK_PATTERN.matcher(message);
		if (mRecoil.find())
		{
			// No digits means the message said "one", so 1 is stored.
			String grp = mRecoil.group(1);
			cachedCounts.put("ring_of_recoil",
					grp == null ? 1 : parseIntOrNull(grp));
			saveAccountData();
			return;
		}
		if (RECOIL_BREAK_PATTERN.matcher(message).find())
		{
			// A shatter message sets the key to 40, the same value registered as the ring's
			// default.
			cachedCounts.put("ring_of_recoil", 40);
			saveAccountData();
			return;
		}

		// Binding necklace
		Matcher mBinding = BINDING_CHECK_PATTERN.matcher(message);
		if (mBinding.find())
		{
			cachedCounts.put("binding_necklace",
					parseIntOrNull(mBinding.group(1)));
			saveAccountData();
			return;
		}
		if (BINDING_BREAK_PATTERN.matcher(message).find())
		{
			// A disintegrate message sets the key to 16, the same value registered as the
			// necklace's default.
			cachedCounts.put("binding_necklace", 16);
			saveAccountData();
			return;
		}

		// Amulet of chemistry
		Matcher mChem = CHEMISTRY_CHECK_PATTERN.matcher(message);
		if (mChem.find())
		{
			cachedCounts.put("amulet_of_chemistry",
					parseWordOrInt(mChem.group(1)));
			saveAccountData();
			return;
		}
		if (CHEMISTRY_BREAK_PATTERN.matcher(message).find())
		{
			// A crumble message sets the key to 5, the same value registered as the amulet's
			// default.
			cachedCounts.put("amulet_of_chemistry", 5);
			saveAccountData();
			return;
		}

		// Amulet of bounty
		Matcher mBounty = BOUNTY_CHECK_PATTERN.matcher(message);
		if (mBounty.find())
		{
			cachedCounts.put("amulet_of_bounty",
					parseWordOrInt(mBounty.group(1)));
			saveAccountData();
			return;
		}
		if (BOUNTY_BREAK_PATTERN.matcher(message).find())
		{
			// A crumble message sets the key to 10, the same value registered as the amulet's
			// default.
			cachedCounts.put("amulet_of_bounty", 10);
			saveAccountData();
			return;
		}

		// Bracelet of slaughter
		Matcher mSlaughter = SLAUGHTER_CHECK_PATTERN.matcher(message);
		if (mSlaughter.find())
		{
			cachedCounts.put("bracelet_of_slaughter",
					parseIntOrNull(mSlaughter.group(1)));
			saveAccountData();
			return;
		}

		// Expeditious bracelet
		Matcher mExpeditious = EXPEDITIOUS_CHECK_PATTERN.matcher(message);
		if (mExpeditious.find())
		{
			cachedCounts.put("expeditious_bracelet",
					parseIntOrNull(mExpeditious.group(1)));
			saveAccountData();
			return;
		}

		// Bracelet of clay
		Matcher mClay = CLAY_CHECK_PATTERN.matcher(message);
		if (mClay.find())
		{
			cachedCounts.put("bracelet_of_clay",
					parseIntOrNull(mClay.group(1)));
			saveAccountData();
			return;
		}

		// Ring of endurance
		Matcher mEndurance = ENDURANCE_CHECK_PATTERN.matcher(message);
		if (mEndurance.find())
		{
			cachedCounts.put("ring_of_endurance",
					parseIntOrNull(mEndurance.group(1)));
			saveAccountData();
			return;
		}

		// Blood essence
		Matcher mEss = BLOOD_ESSENCE_CHECK_PATTERN.matcher(message);
		if (mEss.find())
		{
			cachedCounts.put("blood_essence",
					parseIntOrNull(mEss.group(1)));
			saveAccountData();
			return;
		}
		if (BLOOD_ESSENCE_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("blood_essence", 0);
			saveAccountData();
			return;
		}

		// Strange old lockpick
		Matcher mLock = LOCKPICK_CHECK_PATTERN.matcher(message);
		if (mLock.find())
		{
			cachedCounts.put("strange_old_lockpick",
					parseIntOrNull(mLock.group(1)));
			saveAccountData();
			return;
		}

		// Fremennik Chronicle
		Matcher mChron = CHRONICLE_CHECK_PATTERN.matcher(message);
		if (mChron.find())
		{
			cachedCounts.put("chronicle",
					parseIntOrNull(mChron.group(1)));
			saveAccountData();
			return;
		}
		Matcher mChronAdd = CHRONICLE_ADD_PATTERN.matcher(message);
		if (mChronAdd.find())
		{
			// The captured group is the new total and is stored as is.
			cachedCounts.put("chronicle",
					parseWordOrInt(mChronAdd.group(1)));
			saveAccountData();
			return;
		}

		// Compost Bucket
		Matcher mCompHold = COMPOST_BUCKET_HOLDING_PATTERN.matcher(message);
		if (mCompHold.find())
		{
			// parseWordOrInt turns "one" and "a single" into 1.
			cachedCounts.put("bottomless_compost_bucket",
					parseWordOrInt(mCompHold.group(1)));
			saveAccountData();
			return;
		}
		Matcher mCompRem = COMPOST_BUCKET_REMAINING_PATTERN.matcher(message);
		if (mCompRem.find())
		{
			cachedCounts.put("bottomless_compost_bucket",
					parseWordOrInt(mCompRem.group(1)));
			saveAccountData();
			return;
		}
		Matcher mCompFill = COMPOST_BUCKET_FILL_PATTERN.matcher(message);
		if (mCompFill.find())
		{
			// Group 2 is the total after filling.
			cachedCounts.put("bottomless_compost_bucket",
					parseIntOrNull(mCompFill.group(2)));
			saveAccountData();
			return;
		}
		if (COMPOST_BUCKET_TREAT_PATTERN.matcher(message).find())
		{
			// decrementCount saves by itself, so no save follows.
			decrementCount("bottomless_compost_bucket", 1);
			return;
		}
		if (COMPOST_BUCKET_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("bottomless_compost_bucket", 0);
			saveAccountData();
			return;
		}

		// Gricoller's can
		Matcher mGricoller = GRICOLLERS_CAN_CHECK_PATTERN.matcher(message);
		if (mGricoller.find())
		{
			if (mGricoller.group(1) != null)
			{
				// The percent form is scaled by 10 onto the 0..1000 range, so 45% becomes 450; the
				// other form is a direct count.
				int pct = Integer.parseInt(mGricoller.group(1));
				cachedCounts.put("gricollers_can",
						pct * 10);
			}
			else if (mGricoller.group(2) != null)
			{
				int charges = parseIntOrNull(mGricoller.group(2));
				cachedCounts.put("gricollers_can",
						charges);
			}
			saveAccountData();
			return;
		}
		if (GRICOLLERS_CAN_FILL_PATTERN.matcher(message).find())
		{
			cachedCounts.put("gricollers_can", 1000);
			saveAccountData();
			return;
		}
		if (GRICOLLERS_CAN_WATER_PATTERN.matcher(message).find())
		{
			// One use per matching message, saved inside decrementCount.
			decrementCount("gricollers_can", 1);
			return;
		}

		Matcher mPouch = ESSENCE_POUCH_CHECK_PATTERN.matcher(message);
		if (mPouch.find())
		{
			// Stored under the pouch checked last, else under colossal_pouch.
			int amount = parseWordOrInt(mPouch.group(1));
			// With no slots to scan, only a recently clicked pouch id chooses the key; otherwise
			// colossal_pouch receives the count.
			cachedCounts.put(resolveKeyForSlots(null, "colossal_pouch"), amount);
			saveAccountData();
			return;
		}

		if (ESSENCE_POUCH_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put(resolveKeyForSlots(null, "colossal_pouch"), 0);
			saveAccountData();
			return;
		}

		// Kharedst memoirs
		Matcher mKharedst = KHAREDST_CHECK_PATTERN.matcher(message);
		if (mKharedst.find())
		{
			cachedCounts.put("kharedsts_memoirs",
					parseIntOrNull(mKharedst.group(1)));
			saveAccountData();
			return;
		}
		Matcher mKharedstCover = KHAREDST_COVER_PATTERN.matcher(message);
		if (mKharedstCover.find())
		{
			cachedCounts.put("kharedsts_memoirs",
					parseIntOrNull(mKharedstCover.group(1)));
			saveAccountData();
			return;
		}
		if (KHAREDST_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("kharedsts_memoirs", 0);
			saveAccountData();
			return;
		}

		// Quetzal whistle
		Matcher mQuetzal = QUETZAL_CHECK_PATTERN.matcher(message);
		if (mQuetzal.find())
		{
			cachedCounts.put("quetzal_whistle",
					parseIntOrNull(mQuetzal.group(1)));
			saveAccountData();
			return;
		}

		// Magic cape
		Matcher mMagicCape = MAGIC_CAPE_CHECK_PATTERN.matcher(message);
		if (mMagicCape.find())
		{
			cachedCounts.put("magic_cape",
					parseIntOrNull(mMagicCape.group(1)));
			saveAccountData();
			return;
		}

		// Falador shield
		Matcher mFalador = FALADOR_SHIELD_CHECK_PATTERN.matcher(message);
		if (mFalador.find())
		{
			cachedCounts.put("falador_shield",
					parseWordOrInt(mFalador.group(1)));
			saveAccountData();
			return;
		}

		// Coal bag
		Matcher mCoal = COAL_BAG_AMOUNT_PATTERN.matcher(message);
		if (mCoal.find())
		{
			cachedCounts.put("coal_bag",
					parseIntOrNull(mCoal.group(1)));
			saveAccountData();
			return;
		}
		if (COAL_BAG_ONE_PATTERN.matcher(message).find())
		{
			cachedCounts.put("coal_bag", 1);
			saveAccountData();
			return;
		}
		if (COAL_BAG_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("coal_bag", 0);
			saveAccountData();
			return;
		}
		if (COAL_BAG_FULL_PATTERN.matcher(message).find())
		{
			// A full bag is set to the current capacity, 27 or 36.
			cachedCounts.put("coal_bag", getCoalBagCapacity());
			saveAccountData();
			return;
		}
		Matcher mCoalFill = COAL_BAG_FILL_AMOUNT_PATTERN.matcher(message);
		if (mCoalFill.find())
		{
			int filled = parseIntOrNull(mCoalFill.group(1));
			int current = cachedCounts.getOrDefault("coal_bag", 0);
			// Adds to the cached count, treating unknown as 0, capped by capacity: 20 plus 15 with
			// capacity 27 gives 27.
			cachedCounts.put("coal_bag", Math.min(getCoalBagCapacity(), current + filled));
			saveAccountData();
			return;
		}

		// Gem bag
		Matcher mGem = GEM_BAG_AMOUNT_PATTERN.matcher(message);
		if (mGem.find())
		{
			// The five gem counts are summed: 1, 2, 3, 4 and 5 give 15.
			int sapphires = parseIntOrNull(mGem.group(1));
			int emeralds = parseIntOrNull(mGem.group(2));
			int rubies = parseIntOrNull(mGem.group(3));
			int diamonds = parseIntOrNull(mGem.group(4));
			int dragonstones = parseIntOrNull(mGem.group(5));
			cachedCounts.put("gem_bag",
					sapphires + emeralds + rubies + diamonds + dragonstones);
			saveAccountData();
			return;
		}
		Matcher mGemTotal = GEM_BAG_TOTAL_PATTERN.matcher(message);
		if (mGemTotal.find())
		{
			cachedCounts.put("gem_bag",
					parseIntOrNull(mGemTotal.group(1)));
			saveAccountData();
			return;
		}
		if (GEM_BAG_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("gem_bag", 0);
			saveAccountData();
			return;
		}

		// Herb Sack
		Matcher mHerb = HERB_SACK_AMOUNT_PATTERN.matcher(message);
		if (mHerb.find())
		{
			cachedCounts.put("herb_sack", parseIntOrNull(mHerb.group(1)));
			saveAccountData();
			return;
		}
		if (HERB_SACK_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("herb_sack", 0);
			saveAccountData();
			return;
		}

		// Fish Barrel
		Matcher mFish = FISH_BARREL_AMOUNT_PATTERN.matcher(message);
		if (mFish.find())
		{
			cachedCounts.put("fish_barrel", parseIntOrNull(mFish.group(1)));
			saveAccountData();
			return;
		}
		if (FISH_BARREL_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("fish_barrel", 0);
			saveAccountData();
			return;
		}

		// Plank Sack
		Matcher mPlank = PLANK_SACK_AMOUNT_PATTERN.matcher(message);
		if (mPlank.find())
		{
			cachedCounts.put("plank_sack", parseIntOrNull(mPlank.group(1)));
			saveAccountData();
			return;
		}
		if (PLANK_SACK_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("plank_sack", 0);
			saveAccountData();
			return;
		}

		// Seed Box
		Matcher mSeed = SEED_BOX_AMOUNT_PATTERN.matcher(message);
		if (mSeed.find())
		{
			cachedCounts.put("seed_box", parseIntOrNull(mSeed.group(1)));
			saveAccountData();
			return;
		}
		if (SEED_BOX_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("seed_box", 0);
			saveAccountData();
			return;
		}

		// Meat Pouch
		Matcher mMeat = MEAT_POUCH_AMOUNT_PATTERN.matcher(message);
		if (mMeat.find())
		{
			cachedCounts.put("meat_pouch", parseIntOrNull(mMeat.group(1)));
			saveAccountData();
			return;
		}
		if (MEAT_POUCH_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("meat_pouch", 0);
			saveAccountData();
			return;
		}

		// Fur Pouch
		Matcher mFur = FUR_POUCH_AMOUNT_PATTERN.matcher(message);
		if (mFur.find())
		{
			cachedCounts.put("fur_pouch", parseIntOrNull(mFur.group(1)));
			saveAccountData();
			return;
		}
		if (FUR_POUCH_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("fur_pouch", 0);
			saveAccountData();
			return;
		}

		// Log Basket
		Matcher mLogBasket = LOG_BASKET_AMOUNT_PATTERN.matcher(message);
		if (mLogBasket.find())
		{
			cachedCounts.put("log_basket", parseIntOrNull(mLogBasket.group(1)));
			saveAccountData();
			return;
		}
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// VALUES SHOWN
	// ═══════════════════════════════════════════════════════════════════════════

	private BarrowsPiece matchBarrowsPiece(String itemName) {
		// Normalises the name by lower-casing and removing apostrophes and hyphens, then picks the
		// owner first and the slot second. Slot tests run in order, so an earlier keyword wins:
		// "verac's plateskirt" has no helm or body word and matches "skirt" for legs. Returns null
		// when neither an owner nor a slot word is found.
		if (itemName == null) return null;
		String s = itemName.toLowerCase().replace("'", "").replace("-", " ").trim();
		if (s.contains("dharok")) {
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.DHAROK_HELM;
			if (s.contains("body") || s.contains("platebody") || s.contains("chest")) return BarrowsPiece.DHAROK_BODY;
			if (s.contains("leg") || s.contains("plateleg")) return BarrowsPiece.DHAROK_LEGS;
			if (s.contains("axe") || s.contains("great") || s.contains("weapon")) return BarrowsPiece.DHAROK_WEAPON;
		} else if (s.contains("ahrim")) {
			if (s.contains("hood") || s.contains("head") || s.contains("helm")) return BarrowsPiece.AHRIM_HOOD;
			if (s.contains("top") || s.contains("body") || s.contains("robetop")) return BarrowsPiece.AHRIM_BODY;
			if (s.contains("skirt") || s.contains("leg") || s.contains("bottom") || s.contains("robeskirt"))
				return BarrowsPiece.AHRIM_LEGS;
			if (s.contains("staff") || s.contains("weapon")) return BarrowsPiece.AHRIM_WEAPON;
		} else if (s.contains("guthan")) {
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.GUTHAN_HELM;
			if (s.contains("body") || s.contains("plate") || s.contains("chest")) return BarrowsPiece.GUTHAN_BODY;
			if (s.contains("skirt") || s.contains("chain") || s.contains("leg")) return BarrowsPiece.GUTHAN_LEGS;
			if (s.contains("spear") || s.contains("war") || s.contains("weapon")) return BarrowsPiece.GUTHAN_WEAPON;
		} else if (s.contains("karil")) {
			if (s.contains("coif") || s.contains("head") || s.contains("helm")) return BarrowsPiece.KARIL_COIF;
			if (s.contains("top") || s.contains("body")) return BarrowsPiece.KARIL_BODY;
			if (s.contains("skirt") || s.contains("leg") || s.contains("bottom")) return BarrowsPiece.KARIL_LEGS;
			if (s.contains("crossbow") || s.contains("bow") || s.contains("weapon")) return BarrowsPiece.KARIL_WEAPON;
		} else if (s.contains("torag")) {
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.TORAG_HELM;
			if (s.contains("body") || s.contains("chest")) return BarrowsPiece.TORAG_BODY;
			if (s.contains("leg")) return BarrowsPiece.TORAG_LEGS;
			if (s.contains("hammer") || s.contains("weapon")) return BarrowsPiece.TORAG_WEAPON;
		} else if (s.contains("verac")) {
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.VERAC_HELM;
			if (s.contains("brassard") || s.contains("body") || s.contains("top")) return BarrowsPiece.VERAC_BODY;
			if (s.contains("skirt") || s.contains("plate") || s.contains("leg")) return BarrowsPiece.VERAC_LEGS;
			if (s.contains("flail") || s.contains("weapon")) return BarrowsPiece.VERAC_WEAPON;
		}
		return null;
	}

	/**
	 * Same approach for moon sets: the set comes from "blood moon", "blue moon" or "eclipse moon",
	 * then chest, helm or legs from slot words, with "tasset" covering the legs. Returns null when
	 * either step fails.
	 */
	private MoonPiece matchMoonPiece(String itemName) {
		if (itemName == null) return null;
		String s = itemName.toLowerCase().replace("'", "").replace("-", " ").trim();
		if (s.contains("blood moon") || s.contains("bloodmoon")) {
			if (s.contains("chest") || s.contains("body") || s.contains("top")) return MoonPiece.BLOOD_CHEST;
			if (s.contains("helm") || s.contains("head") || s.contains("hood")) return MoonPiece.BLOOD_HELM;
			if (s.contains("tasset") || s.contains("leg") || s.contains("skirt") || s.contains("bottom"))
				return MoonPiece.BLOOD_LEGS;
		} else if (s.contains("blue moon") || s.contains("bluemoon")) {
			if (s.contains("chest") || s.contains("body") || s.contains("top")) return MoonPiece.BLUE_CHEST;
			if (s.contains("helm") || s.contains("head") || s.contains("hood")) return MoonPiece.BLUE_HELM;
			if (s.contains("tasset") || s.contains("leg") || s.contains("skirt") || s.contains("bottom"))
				return MoonPiece.BLUE_LEGS;
		} else if (s.contains("eclipse moon") || s.contains("eclipsemoon")) {
			if (s.contains("chest") || s.contains("body") || s.contains("top")) return MoonPiece.ECLIPSE_CHEST;
			if (s.contains("helm") || s.contains("head") || s.contains("hood")) return MoonPiece.ECLIPSE_HELM;
			if (s.contains("tasset") || s.contains("leg") || s.contains("skirt") || s.contains("bottom"))
				return MoonPiece.ECLIPSE_LEGS;
		}
		return null;
	}

	/**
	 * Alt‑key item information. Returns an ordered list of {@link ChargeValue}: for a
	 * dual‑section weapon ([ammo][modifier]) the first element is the left (ammo/charges)
	 * portion and the second is the right (modifier) portion. Single‑value items display
	 * only one value.
	 */
	public List<ChargeValue> chargesFor(int itemId) {
		// An empty list means no label for this item, which is also the result when tracking is
		// disabled or the item's category is switched off.
		if (!isEnabled()) return Collections.emptyList();
		// Category toggles (alt-key info)
		boolean weapons = plugin != null
				? plugin.getHelperValue("itemInformationChargesWeapons", Boolean.class,
						plugin.getHelperValue("itemChargesWeapons", Boolean.class, true))
				: true;
		// Each setting is read through the plugin's helper values, preferring the itemInformation
		// name, then the older itemCharges name, then a built-in default.
		boolean bags = plugin != null
				? plugin.getHelperValue("itemInformationChargesBags", Boolean.class,
						plugin.getHelperValue("itemChargesBags", Boolean.class, true))
				: true;
		// Alt-key info color settings
		Color primaryColor = plugin != null
				? plugin.getHelperValue("itemInformationColor", Color.class,
						plugin.getHelperValue("itemChargesColor", Color.class, Color.WHITE))
				: Color.WHITE;
		Color secondaryColor = plugin != null
				? plugin.getHelperValue("itemInformationSecondaryColor", Color.class,
						plugin.getHelperValue("itemChargesSecondaryColor", Color.class, new Color(0xC0C0C0)))
				: new Color(0xC0C0C0);
		Color lowColor = plugin != null
				? plugin.getHelperValue("itemInformationLowColor", Color.class,
						plugin.getHelperValue("itemChargesLowColor", Color.class, new Color(0xFF3333)))
				: new Color(0xFF3333);
		// A lowAt of 0 or less turns off threshold colouring, though some branches still colour
		// zero or near-empty values low regardless.
		int lowAt = plugin != null
				? plugin.getHelperValue("itemInformationLowAt", Integer.class,
						plugin.getHelperValue("itemChargesLowAt", Integer.class, 0))
				: 0;

		// ---- explicit item-ID lookup ----
		ItemChargeDef def = CHARGE_MAP.get(itemId);
		// When the raw id is not registered, the id from ItemManager.canonicalize is tried, so an
		// id that canonicalizes to a registered one shares its definition.
		if (def == null && itemManager != null) {
			int canonical = itemManager.canonicalize(itemId);
			if (canonical != itemId) {
				def = CHARGE_MAP.get(canonical);
			}
		}

		List<ChargeValue> result = new ArrayList<>(2);
		if (def != null) {
			switch (def.type) {
				case VARBIT: {
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged) {
						// Uncharged entries show "0", coloured low only when a low threshold is
						// configured.
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					if (def.isInfinite) {
						result.add(new ChargeValue("∞", primaryColor));
						return result;
					}
					if (def.primaryVarbit != -1) {
						int val = client.getVarbitValue(def.primaryVarbit);
						// Low when a threshold is set and the value is at or under it: with lowAt
						// 10, a value of 10 is low and 11 is not.
						Color c = lowAt > 0 && val <= lowAt ? lowColor : primaryColor;
						// Varbit 16623 shows the full number rather than the abbreviated stack size
						String quantity = def.primaryVarbit == 16623
								? QuantityFormatter.formatNumber(val)
								: formatQuantity(val);
						result.add(new ChargeValue(quantity, c));
					}
					return result;
				}

				case BOWFA_BLADE: {
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged) {
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					if (def.isInfinite) {
						result.add(new ChargeValue("∞", primaryColor));
						return result;
					}
					// A reading of exactly 1 on the second varbit shows the infinity sign instead
					// of a count.
					if (def.secondaryVarbit != -1 && client.getVarbitValue(def.secondaryVarbit) == 1) {
						result.add(new ChargeValue("∞", primaryColor));
						return result;
					}
					if (def.primaryVarbit != -1) {
						int val = client.getVarbitValue(def.primaryVarbit);
						Color c = lowAt > 0 && val <= lowAt ? lowColor : primaryColor;
						result.add(new ChargeValue(formatQuantity(val), c));
					}
					return result;
				}

				case DIZANAS_QUIVER: {
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged) {
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					if (def.isInfinite) {
						result.add(new ChargeValue("∞", primaryColor));
						// Append the blessing count when known
						int blessing = client.getVarbitValue(def.secondaryVarbit);
						// In the unlimited case the blessing count is still appended on the right
						// when positive.
						if (blessing > 0) {
							result.add(new ChargeValue(formatQuantity(blessing), secondaryColor));
						}
						return result;
					}
					// Standard: ammo on left, blessing count on right
					int ammo = client.getVarbitValue(def.primaryVarbit);
					int blessing = client.getVarbitValue(def.secondaryVarbit);
					// Only the ammo count is compared with the threshold; the blessing count keeps
					// the secondary colour.
					Color c = lowAt > 0 && ammo <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(formatQuantity(ammo), c));
					if (blessing > 0) {
						result.add(new ChargeValue(formatQuantity(blessing), secondaryColor));
					}
					return result;
				}

				case BLOWPIPE: {
					if (!weapons) return Collections.emptyList();
					loadAccountDataIfNecessary();
					if (def.isUncharged) {
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						result.add(new ChargeValue("0", secondaryColor));
						return result;
					}
					Integer darts = cachedBlowpipeDarts;
					String dartsText = darts != null ? formatQuantity(darts)
							: (def.hasDarts ? "?" : "0");
					// Dart text is coloured by dart type and switches to the low colour when the
					// cached count is exactly 0; an unknown count shows "?" on a charged pipe.
					Color dartColor = colorForDart(cachedBlowpipeDartType, secondaryColor);
					if (darts != null && darts == 0) dartColor = lowColor;
					result.add(new ChargeValue(dartsText, dartColor));

					// Scales: cached value, else the live varbit 16147
					Integer scales = cachedBlowpipeScales;
					// Cached scales win; the live varbit is used only when nothing is cached and
					// it reads above zero.
					if (scales == null) {
						int varbitVal = client.getVarbitValue(16147);
						if (varbitVal > 0) scales = varbitVal;
					}
					String scalesText = scales != null ? formatQuantity(scales)
							: (def.hasDarts ? "?" : "0");
					// Scales are low at zero or at or under the threshold; unknown scales keep the
					// primary colour.
					Color scalesColor = scales != null && (lowAt > 0 && scales <= lowAt || scales == 0)
							? lowColor : primaryColor;
					result.add(new ChargeValue(scalesText, scalesColor));
					return result;
				}

				case BARROWS: {
					if (!weapons) return Collections.emptyList();
					loadAccountDataIfNecessary();
					// A fully degraded id reads 0% in the low colour; other stages show the
					// per-piece cache, and an unknown piece shows "?".
					if (def.barrowsTier == 0) {
						result.add(new ChargeValue("0%", lowColor));
						return result;
					}
					Integer cachedPct = cachedBarrows.get(def.barrowsPiece);
					if (cachedPct == null) {
						result.add(new ChargeValue("?", primaryColor));
						return result;
					}
					// A value of 25% or below is low even without a threshold, so 26% is primary
					// and 25% is low; a threshold of 50 also makes 40% low.
					Color barrowsColor = cachedPct > 25 && (lowAt <= 0 || cachedPct > lowAt)
							? primaryColor : lowColor;
					result.add(new ChargeValue(cachedPct + "%", barrowsColor));
					return result;
				}

				case MOONS: {
					if (!weapons) return Collections.emptyList();
					loadAccountDataIfNecessary();
					if (def.moonTier == 0) {
						result.add(new ChargeValue("0%", lowColor));
						return result;
					}
					Integer cachedMoonCharges = cachedMoons.get(def.moonPiece);
					if (cachedMoonCharges == null) {
						// Without a cache, the undamaged id uses its tier of 3000 and shows 100%,
						// while a degraded id shows "?".
						if (def.moonTier > 0) {
							cachedMoonCharges = def.moonTier;
						} else {
							result.add(new ChargeValue("?", primaryColor));
							return result;
						}
					}
					// Integer percentage of 3000, clamped to 0..100: 1,200 charges give 40% and
					// 2,999 give 99%.
					int moonPct = Math.max(0, Math.min(100, (cachedMoonCharges * 100) / 3000));
					Color moonColor = moonPct > 25 && (lowAt <= 0 || moonPct > lowAt)
							? primaryColor : lowColor;
					result.add(new ChargeValue(moonPct + "%", moonColor));
					return result;
				}

				case CONFIG_COUNT: {
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged) {
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					loadAccountDataIfNecessary();
					// Cached counts come first; the varbit fallback applies only when the def
					// names a varbit.
					Integer count = cachedCounts.get(def.configKey);
					// Fall back to the live varbit and cache it when it has a value
					if (count == null && def.primaryVarbit != -1 && client != null) {
						int val = client.getVarbitValue(def.primaryVarbit);
						// A reading of 0 is not cached, so it cannot hide a later positive
						// reading.
						if (val > 0) {
							count = val;
							cachedCounts.put(def.configKey, count);
							saveAccountData();
						}
					}
					if (count == null) {
						// The default is drawn low when it is 0 or at or under the threshold; with
						// no default the label is "?".
						if (def.defaultCharges != null) {
							Color countColor = def.defaultCharges > 0
									&& (lowAt <= 0 || def.defaultCharges > lowAt)
									? primaryColor : lowColor;
							result.add(new ChargeValue(formatQuantity(def.defaultCharges), countColor));
						} else {
							result.add(new ChargeValue("?", primaryColor));
						}
					} else {
						// Zero is always low, and a threshold adds values at or under it.
						Color countColor = count > 0 && (lowAt <= 0 || count > lowAt)
								? primaryColor : lowColor;
						result.add(new ChargeValue(formatQuantity(count), countColor));
					}
					return result;
				}

				case BAG: {
					if (!bags) return Collections.emptyList();
					loadAccountDataIfNecessary();
					Integer bagCount = cachedCounts.get(def.configKey);
					if (bagCount == null) {
						result.add(new ChargeValue("?", primaryColor));
					} else {
						Color countColor = lowAt > 0 && bagCount <= lowAt ? lowColor
								: primaryColor;
						// Bag counts are drawn in full rather than through formatQuantity.
						result.add(new ChargeValue(String.valueOf(bagCount), countColor));
					}
					return result;
				}

				case LOOTING_BAG: {
					if (!bags) return Collections.emptyList();
					// Refreshed here as well, so the label follows the container between ticks;
					// quantityToStackSize abbreviates large totals.
					updateLootingBag();
					if (!lootingBagKnown)
						result.add(new ChargeValue("?", primaryColor));
					else
						result.add(new ChargeValue(QuantityFormatter.quantityToStackSize(cachedLootingBagCoins),
								primaryColor));
					return result;
				}

				case MASTER_SCROLL_BOOK: {
					if (!weapons) return Collections.emptyList();
					int totalScrolls = 0;
					// Every listed varbit is added into one total, which is formatted like other
					// large numbers.
					for (int v : MASTER_SCROLL_BOOK_VARBITS) {
						totalScrolls += client.getVarbitValue(v);
					}
					Color scrollColor = lowAt > 0 && totalScrolls <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(formatQuantity(totalScrolls), scrollColor));
					return result;
				}

				case GHOMMALS_HILT: {
					if (!weapons) return Collections.emptyList();
					int used = client.getVarbitValue(def.primaryVarbit);
					int remaining = Math.max(0, def.fixedAmount - used);
					// Zero remaining is low even without a threshold.
					Color hiltColor = remaining == 0 || (lowAt > 0 && remaining <= lowAt)
							? lowColor : primaryColor;
					result.add(new ChargeValue(String.valueOf(remaining), hiltColor));
					return result;
				}

				case FIXED_VALUE: {
					// Hidden only when both category toggles are off, since fixed entries include
					// both weapons and bags.
					if (!weapons && !bags) return Collections.emptyList();
					Color fixColor = lowAt > 0 && def.fixedAmount <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(String.valueOf(def.fixedAmount), fixColor));
					return result;
				}

				default:
					break;
			}
		}

		// ---- fallback: pattern on the actual item NAME ----
		String name = null;
		// Reached only when no def was found, since every handled type returns above. The item
		// name then supplies a value: a trailing number in parentheses, or one of a few empty
		// forms.
		if (itemManager != null) {
			ItemComposition comp = itemManager.getItemComposition(itemId);
			if (comp != null) name = comp.getName();
		} else if (client != null) {
			ItemComposition comp = client.getItemDefinition(itemId);
			if (comp != null) name = comp.getName();
		}
		if (name != null) {
			// Number in parentheses: potion doses or other counts
			Matcher m = NUMBER_IN_PARENS_PATTERN.matcher(name);
			if (m.find()) {
				// Group 2 holds the digits, group 1 any letters before them. Potion names get dose
				// colours: 4 primary, 3 and 2 fixed colours, any other count low; other names use
				// the usual threshold.
				int num = Integer.parseInt(m.group(2));
				if (isPotion(name)) {
					Color c;
					switch (num) {
						case 2: c = new Color(0xFFB74D); break;
						case 3: c = new Color(0x4DD0E1); break;
						case 4: c = primaryColor; break;
						default: c = lowColor; break;
					}
					result.add(new ChargeValue(String.valueOf(num), c));
					return result;
				}
				Color c = lowAt > 0 && num <= lowAt ? lowColor : primaryColor;
				result.add(new ChargeValue(String.valueOf(num), c));
				return result;
			}

			// Empty items
			String lower = name.toLowerCase();
			// Names ending in "(0)" or "(empty)", and a few exact empty-container names, show "0".
			if (lower.endsWith("(0)") || lower.endsWith("(empty)") || lower.equals("basket")
					|| lower.equals("empty sack") || lower.equals("vial")) {
				result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
				return result;
			}
		}

		return Collections.emptyList();
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// FORMATTING
	// ═══════════════════════════════════════════════════════════════════════════

	private static boolean isPotion(String name) {
		// Catch all Potions, Brews, Restores, Mixes, Serums, brews, Balm, elixir, Tears of Elidinis, overload, salve
		// guthix rest, menaphite remedy, absorption, surge, egniol, xeric's aid, twisted, kodai, elder, revitalisation
		// enhance, nectar, liquid adrenaline, ambrosia, antidote++, antivenom+, antifire, antipoison, sanfew serum, relicym
		String lower = name.toLowerCase();
		// Broad substring test; because it matches words such as "magic", "super" and "combat",
		// any name ending in "(n)" that contains one of them gets dose colouring. It is only
		// called on names that already matched the parentheses pattern.
		return lower.contains("potion") || lower.contains("brew") || lower.contains("restore") || lower.contains("mix") ||
			lower.contains("serum") || lower.contains("balm") || lower.contains("elixir") || lower.contains("dressing")
			|| lower.contains("salts") || lower.contains("tears of elidinis") || lower.contains("overload") ||
			lower.contains("salve") || lower.contains("guthix rest") || lower.contains("menaphite remedy") ||
			lower.contains("absorption") || lower.contains("surge") || lower.contains("egniol") ||
			lower.contains("xeric's aid") || lower.contains("twisted") || lower.contains("kodai") ||
			lower.contains("elder") || lower.contains("revitalisation") || lower.contains("prayer enhance")
			|| lower.contains("nectar") || lower.contains("liquid adrenaline") || lower.contains("ambrosia") ||
			lower.contains("antidote") || lower.contains("antivenom") || lower.contains("antifire") ||
			lower.contains("antipoison") || lower.contains("sanfew") || lower.contains("relicym") ||
			lower.contains("combat") || lower.contains("ranging") || lower.contains("magic") || lower.contains("strength")
			|| lower.contains("defence")  || lower.contains("attack") || lower.contains("agility") ||
			lower.contains("hunter") || lower.contains("fishing") || lower.contains("stamina") ||
			lower.contains("energy") || lower.contains("bastion") || lower.contains("battlemage")
		      || lower.contains("zamorak") || lower.contains("saradomin") || lower.contains("guthix") || lower.contains("super") || lower.contains("divine") || lower.contains("extended") || lower.contains("blighted");
	}

	private Color colorForDart(String dartType, Color defaultColor)
	{
		// The first matching word wins, so the order of the tests matters; an unknown or missing
		// type keeps the default colour.
		if (dartType == null)
		{
			return defaultColor;
		}
		String lower = dartType.toLowerCase();
		if (lower.contains("dragon"))
		{
			return new Color(0xFF7043);
		}
		if (lower.contains("amethyst"))
		{
			return new Color(0xBA68C8);
		}
		if (lower.contains("rune"))
		{
			return new Color(0x4DD0E1);
		}
		if (lower.contains("adamant"))
		{
			return new Color(0x81C784);
		}
		if (lower.contains("mithril"))
		{
			return new Color(0x64B5F6);
		}
		if (lower.contains("black"))
		{
			return new Color(0x616161);
		}
		if (lower.contains("steel"))
		{
			return new Color(0xB0BEC5);
		}
		if (lower.contains("iron"))
		{
			return new Color(0x9E9E9E);
		}
		if (lower.contains("bronze"))
		{
			return new Color(0xA1887F);
		}
		return defaultColor;
	}

	private String formatQuantity(int val)
	{
		// Below 1,000 the plain number; 1,000 to 99,999 one decimal unless an exact thousand;
		// 100,000 up to 9,999,999 whole thousands; 10,000,000 and above whole millions. Integer
		// division truncates: 1,500 shows "1.5K", 2,000 "2K", 150,999 "150K" and 12,500,000 "12M".
		if (val >= 10_000_000)
		{
			return (val / 1_000_000) + "M";
		}
		else if (val >= 100_000)
		{
			return (val / 1_000) + "K";
		}
		else if (val >= 1_000)
		{
			if (val % 1_000 == 0)
			{
				return (val / 1_000) + "K";
			}
			double k = val / 1_000.0;
			// Locale.ENGLISH keeps the decimal separator a full stop whatever the system locale.
			return String.format(Locale.ENGLISH, "%.1fK", k);
		}
		else
		{
			return String.valueOf(val);
		}
	}
}
