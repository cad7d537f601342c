/*
 * Builds the HTML strings that the wiki window shows for a player lookup, a failed lookup, the
 * tracked-player list and the item information settings. All methods are static and keep no state.
 * Each link is a WikiWindow link prefix followed by a value. For the progress and settings links
 * that value has the "action:key" shape that WikiController's playerProgressAction and
 * helperSettingsAction split apart. Text from outside is HTML-escaped where it is shown and
 * percent-encoded where it goes into an href.
 */
package com.example.essentialsplus.wiki;

import com.example.essentialsplus.player.PlayerHiscoreHistory;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import net.runelite.api.Experience;
import net.runelite.api.ItemComposition;
import net.runelite.api.PlayerComposition;
import net.runelite.client.game.ItemEquipmentStats;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;
import net.runelite.client.hiscore.HiscoreResult;
import net.runelite.client.hiscore.HiscoreSkill;
import net.runelite.client.hiscore.HiscoreSkillType;
import net.runelite.client.hiscore.Skill;
import net.runelite.client.util.QuantityFormatter;

/** The HTML of the player pages and the helper-settings page that the controller opens. */
final class PlayerPages {
	private PlayerPages() {
	}

	/**
	 * A player's page: skills from the hiscores (with the gains over range when gained is not null)
	 * and, when worn (the player composition's equipment ids) is not null, the worn items priced at GE or, with ha,
	 * high-alchemy prices. Skill names and worn items link to their hover tooltips.
	 */
	static String stats(String name, HiscoreResult result, Map<String, Long> gained, PlayerHiscoreHistory.Range range,
			ItemManager itemManager, int[] worn, boolean ha) {
		StringBuilder html = new StringBuilder("<h2>Skills</h2>");
		if (gained != null) {
			html.append("<p>Gained over:");
			for (PlayerHiscoreHistory.Range r : PlayerHiscoreHistory.Range.values()) {
				// Turns a constant name into a label by keeping its first letter and lower-casing
				// the rest, so DAILY becomes "Daily".
				String label = r.name().charAt(0) + r.name().substring(1).toLowerCase();
				// The range already shown is bold text rather than a link. The others link to
				// "range:" plus the constant name, which playerProgressAction turns back into a
				// Range with valueOf.
				html.append(' ').append(r == range ? "<b>" + label + "</b>"
					: "<a href=\"" + WikiWindow.PLAYER_PROGRESS_LINK + "range:" + r.name() + "\">" + label + "</a>");
			}
			html.append("</p>");
		}
		// The Gained header is added on the same condition as the Gained cell in each row, so the
		// columns stay aligned.
		html.append("<table><tr><th align=\"left\">Skill</th><th>Level</th><th align=\"right\">Xp</th>")
			.append(gained != null ? "<th align=\"right\">Gained</th>" : "").append("</tr>");
		for (HiscoreSkill skill : HiscoreSkill.values()) {
			Skill s = result.getSkill(skill);
			// activities and bosses have no xp
			if (s == null || skill.getType() == HiscoreSkillType.ACTIVITY || skill.getType() == HiscoreSkillType.BOSS) continue;
			// Skills below the maximum real level get a second tooltip line with the xp still
			// needed. For a level 50 skill that is getXpForLevel(51) minus its current xp.
			String next = s.getLevel() < Experience.MAX_REAL_LEVEL ? "\n" + QuantityFormatter.formatNumber(
				Experience.getXpForLevel(s.getLevel() + 1) - s.getExperience()) + " xp to level " + (s.getLevel() + 1) : "";
			String tip = "Level " + s.getLevel() + ", " + QuantityFormatter.formatNumber(s.getExperience()) + " xp" + next;
			html.append("<tr><td>").append(tooltip(WikiWindow.SKILL_TOOLTIP_LINK, tip, skill.getName()))
				.append("</td><td align=\"center\">").append(s.getLevel())
				.append("</td><td align=\"right\">").append(QuantityFormatter.formatNumber(s.getExperience())).append("</td>");
			if (gained != null) {
				// The keys are HiscoreSkill constant names, the same keys the controller records.
				// A skill that is missing from the map shows "+0".
				html.append("<td align=\"right\">+").append(QuantityFormatter.formatNumber(gained.getOrDefault(skill.name(), 0L))).append("</td>");
			}
			html.append("</tr>");
		}
		html.append("</table><h2>Equipment</h2>");
		// The controller passes null when no player of that name is among the client's players, so
		// the page ends after the skills table.
		if (worn == null) {
			return html.append("<p>").append(escape(name)).append(" is not in the scene.</p>").toString();
		}
		// Works like the range links: the current price mode is bold and the other one links to
		// PRICE_MODE_LINK plus "ge" or "ha".
		html.append("<p>Prices: ").append(ha ? "<a href=\"" + WikiWindow.PRICE_MODE_LINK + "ge\">GE</a> | <b>High alchemy</b>"
			: "<b>GE</b> | <a href=\"" + WikiWindow.PRICE_MODE_LINK + "ha\">High alchemy</a>").append("</p><table>");
		long total = 0;
		for (int equipmentId : worn) {
			if (equipmentId < PlayerComposition.ITEM_OFFSET) continue; // nothing, or a body-kit part
			// Equipment ids store an item as ITEM_OFFSET plus its item id, so ITEM_OFFSET + 100 is
			// item 100.
			int id = equipmentId - PlayerComposition.ITEM_OFFSET;
			ItemComposition item = itemManager.getItemComposition(id);
			// The high-alchemy value comes from the item composition and the GE value from
			// ItemManager. The total adds up whichever mode is active, in a long.
			long price = ha ? item.getHaPrice() : itemManager.getItemPrice(id);
			total += price;
			ItemStats stats = itemManager.getItemStats(id);
			ItemEquipmentStats e = stats == null ? null : stats.getEquipment();
			// Items with equipment stats get a tooltip of their bonuses, and %+d always prints a
			// sign, for example "+5" or "-3". Items without stats show their plain escaped name.
			html.append("<tr><td>").append(e == null ? escape(item.getName()) : tooltip(WikiWindow.BONUS_TOOLTIP_LINK, String.format(
				"Attack: stab %+d, slash %+d, crush %+d, magic %+d, ranged %+d\nDefence: stab %+d, slash %+d, crush %+d, magic %+d, ranged %+d"
				+ "\nStrength %+d, ranged strength %+d, prayer %+d", e.getAstab(), e.getAslash(), e.getAcrush(), e.getAmagic(), e.getArange(),
				e.getDstab(), e.getDslash(), e.getDcrush(), e.getDmagic(), e.getDrange(), e.getStr(), e.getRstr(), e.getPrayer()), item.getName()))
				.append("</td><td align=\"right\">")
				.append(QuantityFormatter.formatNumber(price)).append("</td></tr>");
		}
		return html.append("<tr><td><b>Total</b></td><td align=\"right\"><b>").append(QuantityFormatter.formatNumber(total))
			.append("</b></td></tr></table>").toString();
	}

	/**
	 * The lookup message is escaped too, because it comes from the exception text of the hiscore
	 * request.
	 */
	static String error(String name, String message) {
		return "<p>Could not look up " + escape(name) + ": " + escape(message) + "</p>";
	}

	static String tracked(List<String> names) {
		if (names.isEmpty()) return "<p>No players are tracked.</p>";
		StringBuilder html = new StringBuilder("<ul>");
		for (String name : names) {
			// The name is encoded once and used in both the open and the untrack href, while the
			// visible name is escaped.
			String link = encode(name);
			html.append("<li><a href=\"").append(WikiWindow.OPEN_PLAYER_LINK).append(link).append("\">").append(escape(name))
				.append("</a> (<a href=\"").append(WikiWindow.UNTRACK_PLAYER_LINK).append(link).append("\">untrack</a>)</li>");
		}
		return html.append("</ul>").toString();
	}

	/** The item information settings that ItemCharges reads, with their links, and the resets. */
	static String helperSettings(boolean charges, boolean weapons, boolean bags, int lowAt) {
		// The keys in these links are config keys. The controller's helperSettingsAction flips a
		// toggle key, moves the low-charges value by one for lower and raise, and sends
		// "reset:coalBag" to the coal bag reset and any other reset key to the reset of all
		// tracked charges.
		return "<h2>Item information</h2><table>"
			+ toggle("Charges shown", "itemInformationCharges", charges)
			+ toggle("Weapons", "itemInformationChargesWeapons", weapons)
			+ toggle("Bags", "itemInformationChargesBags", bags)
			+ "<tr><td>Low charges at</td><td>" + lowAt + "</td><td>"
			+ "<a href=\"" + WikiWindow.HELPER_SETTINGS_LINK + "lower:itemInformationLowAt\">lower</a> "
			+ "<a href=\"" + WikiWindow.HELPER_SETTINGS_LINK + "raise:itemInformationLowAt\">raise</a></td></tr></table>"
			+ "<h2>Tracked charges</h2>"
			+ "<p><a href=\"" + WikiWindow.HELPER_SETTINGS_LINK + "reset:all\">Reset all tracked charges</a></p>"
			+ "<p><a href=\"" + WikiWindow.HELPER_SETTINGS_LINK + "reset:coalBag\">Reset the coal bag</a></p>";
	}

	private static String toggle(String label, String key, boolean on) {
		// Shows the current state and a link that flips it. With on true the row reads "On" next
		// to a "turn off" link.
		return "<tr><td>" + label + "</td><td>" + (on ? "On" : "Off") + "</td><td><a href=\""
			+ WikiWindow.HELPER_SETTINGS_LINK + "toggle:" + key + "\">" + (on ? "turn off" : "turn on") + "</a></td></tr>";
	}

	/** A link that does nothing on click and shows the text as a tooltip on hover. */
	private static String tooltip(String prefix, String text, String label) {
		// The tooltip text travels URL-encoded in the href, so newlines and spaces survive. The
		// visible label is escaped.
		return "<a href=\"" + prefix + encode(text) + "\">" + escape(label) + "</a>";
	}

	private static String encode(String s) {
		// URLEncoder uses form encoding, which writes spaces as '+'. Swapping '+' for %20 makes
		// the href decode back to a space. A literal '+' was already turned into %2B, so the swap
		// leaves it alone. "Some Name" becomes "Some%20Name".
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static String escape(String s) {
		// '&' is replaced first so the entities made by the later replacements are not escaped
		// again. The result is used only as element text, never inside an attribute.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
