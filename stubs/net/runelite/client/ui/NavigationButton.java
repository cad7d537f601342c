// Stand-in for the RuneLite client (host program): a side-bar button showing a panel.
package net.runelite.client.ui;

import java.awt.image.BufferedImage;

/**
 * Holds only the tooltip, icon, priority and panel, where RuneLite's button also carries settings
 * such as a click action and a popup menu.
 */
public class NavigationButton
{
	private final String tooltip;
	private final BufferedImage icon;
	private final int priority;
	private final PluginPanel panel;

	private NavigationButton(String tooltip, BufferedImage icon, int priority, PluginPanel panel)
	{
		this.tooltip = tooltip;
		this.icon = icon;
		this.priority = priority;
		this.panel = panel;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public String getTooltip()
	{
		return tooltip;
	}

	public BufferedImage getIcon()
	{
		return icon;
	}

	public int getPriority()
	{
		return priority;
	}

	public PluginPanel getPanel()
	{
		return panel;
	}

	public static class Builder
	{
		private String tooltip;
		private BufferedImage icon;
		private int priority;
		private PluginPanel panel;

		public Builder tooltip(String tooltip)
		{
			this.tooltip = tooltip;
			return this;
		}

		public Builder icon(BufferedImage icon)
		{
			this.icon = icon;
			return this;
		}

		public Builder priority(int priority)
		{
			this.priority = priority;
			return this;
		}

		public Builder panel(PluginPanel panel)
		{
			this.panel = panel;
			return this;
		}

		public NavigationButton build()
		{
			return new NavigationButton(tooltip, icon, priority, panel);
		}
	}
}
