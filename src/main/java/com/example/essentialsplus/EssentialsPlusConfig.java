/*
 * Declares the plugin's RuneLite settings under one config group: each method's default is what
 * the client returns until the user changes the item, and its keyName is the key the value is
 * stored under. The plugin also reads and writes some of these keys by literal string through
 * ConfigManager with the GROUP constant, so a renamed keyName must be renamed there too. Hidden
 * items hold state that the user never edits in the panel.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.helpers.TimerTextSize;
import com.example.essentialsplus.ui.TimeFilter;
import java.awt.Color;
import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.Keybind;

@ConfigGroup(EssentialsPlusConfig.GROUP)
public interface EssentialsPlusConfig extends Config
{
	/**
	 * Config group name that the plugin's helper getters and setters and SkillGoals pass straight
	 * to ConfigManager, so it is the storage namespace for every key here and for the
	 * per-character skill goals.
	 */
	String GROUP = "essentialsplus";

	/**
	 * The plugin reads this switch through isItemInformationEnabled.
	 */
	@ConfigItem(
		keyName = "itemInformation",
		name = "Item information",
		description = "Show item information over items while Alt is held"
	)
	default boolean itemInformation()
	{
		return true;
	}

	@ConfigItem(
		keyName = "itemCharges",
		name = "Item charges (legacy)",
		description = "Older switch for item information"
	)
	default boolean itemCharges()
	{
		return false;
	}

	@ConfigItem(
		keyName = "itemInformationCharges",
		name = "Charges",
		description = "Show tracked item charges"
	)
	default boolean itemInformationCharges()
	{
		return true;
	}

	@ConfigItem(
		keyName = "itemInformationColor",
		name = "Item information colour",
		description = "Colour of the values shown over items"
	)
	default Color itemInformationColor()
	{
		return Color.WHITE;
	}

	@ConfigItem(
		keyName = "itemInformationSecondaryColor",
		name = "Item information secondary colour",
		description = "Colour of the second value shown over items"
	)
	default Color itemInformationSecondaryColor()
	{
		return new Color(0xC0C0C0);
	}

	@ConfigItem(
		keyName = "itemInformationLowColor",
		name = "Item information low colour",
		description = "Colour of values at or below the low threshold"
	)
	default Color itemInformationLowColor()
	{
		return new Color(0xFF3333);
	}

	/**
	 * Hidden items stay out of the config panel but are stored through ConfigManager like the
	 * others, so the window placement is kept between sessions.
	 */
	@ConfigItem(
		keyName = "wikiWindowBounds",
		name = "Wiki window bounds",
		description = "Where the wiki window opens: x,y,width,height",
		hidden = true
	)
	default String wikiWindowBounds()
	{
		return "";
	}

	/**
	 * Hidden like wikiWindowBounds; ConfigManager keeps the value between sessions.
	 */
	@ConfigItem(
		keyName = "wikiLastPage",
		name = "Last wiki page",
		description = "The page that ::wiki with no title reopens",
		hidden = true
	)
	default String wikiLastPage()
	{
		return "";
	}

	@ConfigItem(
		keyName = "worldHopTracker",
		name = "Hop tracker",
		description = "Count world hops, add Hop-to on friends and the world hotkeys"
	)
	default boolean worldHopTracker()
	{
		return true;
	}

	@ConfigItem(
		keyName = "worldHopAvoidDangerous",
		name = "Avoid dangerous worlds",
		description = "Never hop to PvP, PvP arena or high-risk worlds"
	)
	default boolean worldHopAvoidDangerous()
	{
		return true;
	}

	/**
	 * Keybind.NOT_SET leaves the hotkey unbound until the user picks one, so with the defaults
	 * neither hop hotkey fires.
	 */
	@ConfigItem(
		keyName = "worldHopNextKey",
		name = "Next world",
		description = "Hop to the next eligible world"
	)
	default Keybind worldHopNextKey()
	{
		return Keybind.NOT_SET;
	}

	@ConfigItem(
		keyName = "worldHopRandomKey",
		name = "Random world",
		description = "Hop to a random eligible world"
	)
	default Keybind worldHopRandomKey()
	{
		return Keybind.NOT_SET;
	}

	@ConfigItem(
		keyName = "attackTimer",
		name = "Attack timer",
		description = "Show your attack timer over your player"
	)
	default boolean attackTimer()
	{
		return true;
	}

	@ConfigItem(
		keyName = "attackTimerBar",
		name = "Attack timer bar",
		description = "Show your attack timer as a bar of squares above the number"
	)
	default boolean attackTimerBar()
	{
		return false;
	}

	/**
	 * Each TimerTextSize carries a font and an icon size in pixels (16, 20 or 24), so this one
	 * setting scales both together.
	 */
	@ConfigItem(
		keyName = "attackTimerSize",
		name = "Attack timer size",
		description = "Size of your attack timer"
	)
	default TimerTextSize attackTimerSize()
	{
		return TimerTextSize.MEDIUM;
	}

	@ConfigItem(
		keyName = "attackTimerColor",
		name = "Attack timer colour",
		description = "Colour of your attack timer while counting down"
	)
	default Color attackTimerColor()
	{
		return Color.WHITE;
	}

	@ConfigItem(
		keyName = "attackTimerReadyColor",
		name = "Attack timer ready colour",
		description = "Colour of your attack timer when you can attack"
	)
	default Color attackTimerReadyColor()
	{
		return Color.GREEN;
	}

	/**
	 * There is no range annotation here, so the panel accepts any int, including negative heights.
	 */
	@ConfigItem(
		keyName = "attackTimerOffset",
		name = "Attack timer height",
		description = "Height of your attack timer above your player"
	)
	default int attackTimerOffset()
	{
		return 0;
	}

	@ConfigItem(
		keyName = "enemyAttackTimer",
		name = "Enemy attack timers",
		description = "Show the attack timers of NPCs attacking you"
	)
	default boolean enemyAttackTimer()
	{
		return false;
	}

	@ConfigItem(
		keyName = "enemyAttackTimerBar",
		name = "Enemy attack timer bar",
		description = "Show enemy attack timers as bars of squares above the number"
	)
	default boolean enemyAttackTimerBar()
	{
		return false;
	}

	@ConfigItem(
		keyName = "enemyAttackTimerSize",
		name = "Enemy attack timer size",
		description = "Size of enemy attack timers"
	)
	default TimerTextSize enemyAttackTimerSize()
	{
		return TimerTextSize.MEDIUM;
	}

	@ConfigItem(
		keyName = "enemyAttackTimerColor",
		name = "Enemy attack timer colour",
		description = "Colour of enemy attack timers while counting down"
	)
	default Color enemyAttackTimerColor()
	{
		return Color.ORANGE;
	}

	@ConfigItem(
		keyName = "enemyAttackTimerReadyColor",
		name = "Enemy attack timer ready colour",
		description = "Colour of enemy attack timers when the NPC can attack"
	)
	default Color enemyAttackTimerReadyColor()
	{
		return Color.RED;
	}

	@ConfigItem(
		keyName = "enemyAttackTimerOffset",
		name = "Enemy attack timer height",
		description = "Height of enemy attack timers above the NPC"
	)
	default int enemyAttackTimerOffset()
	{
		return 0;
	}

	@ConfigItem(
		keyName = "enemyAttackStyle",
		name = "Enemy attack style",
		description = "Show the combat style of NPCs that attacked you recently"
	)
	default boolean enemyAttackStyle()
	{
		return false;
	}

	/**
	 * CombatStyle carries both a label and a protection-prayer sprite id, the two forms that this
	 * switch chooses between.
	 */
	@ConfigItem(
		keyName = "enemyAttackStyleText",
		name = "Enemy attack style as text",
		description = "Show the style as text instead of the protection prayer icon"
	)
	default boolean enemyAttackStyleText()
	{
		return true;
	}

	@ConfigItem(
		keyName = "enemyAttackStyleSize",
		name = "Enemy attack style size",
		description = "Size of the enemy attack style"
	)
	default TimerTextSize enemyAttackStyleSize()
	{
		return TimerTextSize.MEDIUM;
	}

	@ConfigItem(
		keyName = "enemyAttackStyleOffset",
		name = "Enemy attack style height",
		description = "Height of the enemy attack style above the NPC"
	)
	default int enemyAttackStyleOffset()
	{
		return 100;
	}

	@ConfigItem(
		keyName = "skillsTimeRange",
		name = "Skills time range",
		description = "The time range that the Skills panel and the xp HUD show"
	)
	default TimeFilter.Range skillsTimeRange()
	{
		return TimeFilter.Range.TODAY;
	}

	/**
	 * The plugin's setSkillsHudEnabled writes this key by its literal name "skillsHud", so
	 * renaming keyName would leave that setter writing a key that nothing reads.
	 */
	@ConfigItem(
		keyName = "skillsHud",
		name = "Xp HUD",
		description = "Show the xp gained per skill in-game"
	)
	default boolean skillsHud()
	{
		return false;
	}

	/**
	 * The plugin's isHudOption reads these HUD option keys with a fallback of true, which matches
	 * the true defaults here, so an unset or unreadable value still shows the field.
	 */
	@ConfigItem(
		keyName = "skillsHudLevel",
		name = "Xp HUD: Level",
		description = "Show the level on the xp HUD"
	)
	default boolean skillsHudLevel()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudPercent",
		name = "Xp HUD: Progress %",
		description = "Show the progress % on the xp HUD"
	)
	default boolean skillsHudPercent()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudXpLeft",
		name = "Xp HUD: Xp to level",
		description = "Show the xp to level on the xp HUD"
	)
	default boolean skillsHudXpLeft()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudTimeToLevel",
		name = "Xp HUD: Time to level",
		description = "Show the time to level on the xp HUD"
	)
	default boolean skillsHudTimeToLevel()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudXpHour",
		name = "Xp HUD: Xp per hour",
		description = "Show the xp per hour on the xp HUD"
	)
	default boolean skillsHudXpHour()
	{
		return true;
	}

	@ConfigItem(
		keyName = "skillsHudProgressBar",
		name = "Xp HUD: Progress bar",
		description = "Show the progress bar on the xp HUD"
	)
	default boolean skillsHudProgressBar()
	{
		return true;
	}
}
