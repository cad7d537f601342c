// Stand-in for the RuneLite client (host program): game sprites, stood in for by plain placeholder icons.
package net.runelite.client.game;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.inject.Singleton;

@Singleton
public class SpriteManager
{
	private static final int SIZE = 24;

	/** A square with a colour and the last digit of the sprite id, the same for the same id. */
	public BufferedImage getSprite(int archive, int file)
	{
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((archive * 0.37f) % 1f, 0.6f, 0.9f));
		g.fillRect(0, 0, SIZE, SIZE);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
		String text = Integer.toString(archive % 10);
		g.drawString(text, (SIZE - g.getFontMetrics().stringWidth(text)) / 2, 18);
		g.dispose();
		return image;
	}
}
