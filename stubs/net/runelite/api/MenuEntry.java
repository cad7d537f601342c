// Stand-in for the RuneLite client API (host program): a right-click menu entry.
package net.runelite.api;

import java.util.function.Consumer;

/**
 * This class keeps only option, target, type and a click handler, whereas RuneLite's MenuEntry is
 * an interface with many more properties.
 */
public class MenuEntry
{
	private String option;
	private String target;
	private MenuAction type;
	private Consumer<MenuEntry> onClick;

	public String getOption()
	{
		return option;
	}

	public MenuEntry setOption(String option)
	{
		this.option = option;
		return this;
	}

	public String getTarget()
	{
		return target;
	}

	public MenuEntry setTarget(String target)
	{
		this.target = target;
		return this;
	}

	public MenuAction getType()
	{
		return type;
	}

	public MenuEntry setType(MenuAction type)
	{
		this.type = type;
		return this;
	}

	public MenuEntry onClick(Consumer<MenuEntry> onClick)
	{
		this.onClick = onClick;
		return this;
	}

	public Consumer<MenuEntry> getOnClick()
	{
		return onClick;
	}
}
