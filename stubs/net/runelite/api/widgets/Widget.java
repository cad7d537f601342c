// Stand-in for the RuneLite client API (host program): an open interface component.
package net.runelite.api.widgets;

public class Widget
{
	private final int id;

	public Widget(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
