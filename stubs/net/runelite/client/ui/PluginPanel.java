// Stand-in for the RuneLite client (host program): a side-bar panel.
package net.runelite.client.ui;

import java.awt.Color;
import java.awt.Dimension;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class PluginPanel extends JPanel
{
	public static final int PANEL_WIDTH = 225;

	protected PluginPanel()
	{
		this(true);
	}

	protected PluginPanel(boolean wrap)
	{
		// Ignores wrap; RuneLite's panel then sits inside a scroll pane.
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setBackground(new Color(0x282828));
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(PANEL_WIDTH, super.getPreferredSize().height);
	}
}
