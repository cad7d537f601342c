// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api.events;

public class MenuEntryAdded
{
	private final String option;
	private final String target;
	private final int actionParam1;

	public MenuEntryAdded(String option, String target, int actionParam1)
	{
		this.option = option;
		this.target = target;
		this.actionParam1 = actionParam1;
	}

	public String getOption()
	{
		return option;
	}

	public String getTarget()
	{
		return target;
	}

	public int getActionParam1()
	{
		return actionParam1;
	}
}
