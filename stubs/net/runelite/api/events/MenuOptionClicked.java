// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api.events;

public class MenuOptionClicked
{
	private final String menuOption;
	private final String menuTarget;
	private final int itemId;
	private final int param1;
	private boolean consumed;

	/**
	 * Unlike RuneLite's event, which is built around a MenuEntry, this stub takes the four values
	 * directly.
	 */
	public MenuOptionClicked(String menuOption, String menuTarget, int itemId, int param1)
	{
		this.menuOption = menuOption;
		this.menuTarget = menuTarget;
		this.itemId = itemId;
		this.param1 = param1;
	}

	public String getMenuOption()
	{
		return menuOption;
	}

	public String getMenuTarget()
	{
		return menuTarget;
	}

	public int getItemId()
	{
		return itemId;
	}

	public int getParam1()
	{
		return param1;
	}

	public void consume()
	{
		consumed = true;
	}

	public boolean isConsumed()
	{
		return consumed;
	}
}
