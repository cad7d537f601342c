// Stand-in for the RuneLite client (host program): skill icons, stood in for by plain squares with the skill's initial.
package net.runelite.client.game;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import javax.inject.Singleton;
import net.runelite.api.Skill;

@Singleton
public class SkillIconManager
{
	private final Map<String, BufferedImage> images = new HashMap<>();

	public synchronized BufferedImage getSkillImage(Skill skill, boolean small)
	{
		return images.computeIfAbsent(skill.name() + small, k ->
		{
			int size = small ? 17 : 25;
			BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new Color(0x5a4f3c));
			g.fillRect(0, 0, size, size);
			g.setColor(new Color(0xe0d8c0));
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size * 2 / 3));
			String initial = skill.getName().substring(0, 1);
			g.drawString(initial, (size - g.getFontMetrics().stringWidth(initial)) / 2, size * 3 / 4);
			g.dispose();
			return image;
		});
	}
}
