package com.example.essentialsplus;

import net.runelite.client.config.Config;
import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;
import net.runelite.client.config.Keybind;

@ConfigGroup(EssentialsPlusConfig.GROUP)
public interface EssentialsPlusConfig extends Config
{
	String GROUP = "essentialsplus";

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
}
