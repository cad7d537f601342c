/*
 * Maps each combat style to the label, colour and protection-prayer sprite id that overlays can
 * draw for it, so a style can be shown either as text or as the prayer icon.
 */
package com.example.essentialsplus.helpers;

import java.awt.Color;
import net.runelite.api.SpriteID;

public enum CombatStyle
{
	MELEE("Melee", new Color(255, 90, 60), SpriteID.PRAYER_PROTECT_FROM_MELEE),
	RANGED("Ranged", new Color(80, 220, 80), SpriteID.PRAYER_PROTECT_FROM_MISSILES),
	MAGIC("Magic", new Color(80, 160, 255), SpriteID.PRAYER_PROTECT_FROM_MAGIC);

	public final String label;
	public final Color color;
	public final int prayerSprite;

	CombatStyle(String label, Color color, int prayerSprite)
	{
		this.label = label;
		this.color = color;
		this.prayerSprite = prayerSprite;
	}
}
