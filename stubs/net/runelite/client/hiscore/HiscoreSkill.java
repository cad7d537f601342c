// Stand-in for the RuneLite client's hiscore types (host program), written from this project's callers.
package net.runelite.client.hiscore;

public enum HiscoreSkill
{
	OVERALL("Overall", HiscoreSkillType.OVERALL),
	ATTACK("Attack"),
	DEFENCE("Defence"),
	STRENGTH("Strength"),
	HITPOINTS("Hitpoints"),
	RANGED("Ranged"),
	PRAYER("Prayer"),
	MAGIC("Magic"),
	COOKING("Cooking"),
	WOODCUTTING("Woodcutting"),
	FLETCHING("Fletching"),
	FISHING("Fishing"),
	FIREMAKING("Firemaking"),
	CRAFTING("Crafting"),
	SMITHING("Smithing"),
	MINING("Mining"),
	HERBLORE("Herblore"),
	AGILITY("Agility"),
	THIEVING("Thieving"),
	SLAYER("Slayer"),
	FARMING("Farming"),
	RUNECRAFT("Runecraft"),
	HUNTER("Hunter"),
	CONSTRUCTION("Construction"),
	/**
	 * This stub lists only a few activities and bosses, where RuneLite's enum has an entry for
	 * every one the hiscores track.
	 */
	CLUE_SCROLL_ALL("Clue Scrolls (all)", HiscoreSkillType.ACTIVITY),
	ZULRAH("Zulrah", HiscoreSkillType.BOSS);

	private final String name;
	private final HiscoreSkillType type;

	HiscoreSkill(String name)
	{
		this(name, HiscoreSkillType.SKILL);
	}

	HiscoreSkill(String name, HiscoreSkillType type)
	{
		this.name = name;
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public HiscoreSkillType getType()
	{
		return type;
	}
}
