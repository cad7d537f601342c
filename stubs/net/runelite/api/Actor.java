// Stand-in for the RuneLite client API (host program): an actor standing on a tile of the game view.
package net.runelite.api;

import java.awt.Graphics2D;
import net.runelite.api.coords.WorldPoint;

public abstract class Actor
{
	/** Pixels of the stand-in's game view per tile. */
	public static final int TILE = 32;

	private String name;
	private int animation = -1;
	private Actor interacting;
	private int x;
	private int y;

	protected Actor(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getAnimation()
	{
		return animation;
	}

	public void setAnimation(int animation)
	{
		this.animation = animation;
	}

	public Actor getInteracting()
	{
		return interacting;
	}

	public void setInteracting(Actor interacting)
	{
		this.interacting = interacting;
	}

	public int getLogicalHeight()
	{
		return 200;
	}

	public WorldPoint getWorldLocation()
	{
		return new WorldPoint(x, y, 0);
	}

	public void setTile(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	/** The actor's feet on the game view: the middle of the bottom edge of its tile. */
	public java.awt.Point getCanvasFeet()
	{
		return new java.awt.Point(x * TILE + TILE / 2, y * TILE + TILE);
	}

	/** Where text centred over the actor starts, zOffset height units (four to a pixel) above its feet. */
	public Point getCanvasTextLocation(Graphics2D graphics, String text, int zOffset)
	{
		java.awt.Point feet = getCanvasFeet();
		int width = graphics.getFontMetrics().stringWidth(text);
		return new Point(feet.x - width / 2, feet.y - zOffset / 4);
	}
}
