// Stand-in for the RuneLite client API (host program): component ids pack the interface in the high 16 bits.
package net.runelite.api.widgets;

public final class WidgetUtil
{
	private WidgetUtil()
	{
	}

	public static int componentToInterface(int componentId)
	{
		return componentId >>> 16;
	}
}
