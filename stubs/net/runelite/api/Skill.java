// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public enum Skill
{
	ATTACK("Attack", false),
	DEFENCE("Defence", false),
	STRENGTH("Strength", false),
	HITPOINTS("Hitpoints", false),
	RANGED("Ranged", false),
	PRAYER("Prayer", false),
	MAGIC("Magic", false),
	COOKING("Cooking", false),
	WOODCUTTING("Woodcutting", false),
	FLETCHING("Fletching", true),
	FISHING("Fishing", false),
	FIREMAKING("Firemaking", false),
	CRAFTING("Crafting", false),
	SMITHING("Smithing", false),
	MINING("Mining", false),
	HERBLORE("Herblore", true),
	AGILITY("Agility", true),
	THIEVING("Thieving", true),
	SLAYER("Slayer", true),
	FARMING("Farming", true),
	RUNECRAFT("Runecraft", false),
	HUNTER("Hunter", true),
	CONSTRUCTION("Construction", true);

	private final String name;
	private final boolean members;

	Skill(String name, boolean members)
	{
		this.name = name;
		this.members = members;
	}

	public String getName()
	{
		return name;
	}

	public boolean isMembers()
	{
		return members;
	}
}
