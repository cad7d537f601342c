// Stand-in for the RuneLite client (host program): a grid whose rows take their tallest cell's preferred height.
package net.runelite.client.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

public class DynamicGridLayout extends GridLayout
{
	public DynamicGridLayout(int rows, int cols, int hgap, int vgap)
	{
		super(rows, cols, hgap, vgap);
	}

	private int[] shape(Container parent)
	{
		int n = parent.getComponentCount();
		int rows = getRows();
		int cols = getColumns();
		if (rows > 0)
		{
			cols = Math.max(1, (n + rows - 1) / rows);
		}
		else
		{
			rows = Math.max(1, (n + cols - 1) / cols);
		}
		return new int[]{rows, cols};
	}

	private int[] rowHeights(Container parent, int rows, int cols)
	{
		int[] heights = new int[rows];
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			Component c = parent.getComponent(i);
			heights[i / cols] = Math.max(heights[i / cols], c.getPreferredSize().height);
		}
		return heights;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int[] shape = shape(parent);
			int width = 0;
			for (int i = 0; i < parent.getComponentCount(); i++)
			{
				width = Math.max(width, parent.getComponent(i).getPreferredSize().width);
			}
			int height = 0;
			for (int h : rowHeights(parent, shape[0], shape[1]))
			{
				height += h;
			}
			Insets in = parent.getInsets();
			return new Dimension(in.left + in.right + shape[1] * width + (shape[1] - 1) * getHgap(),
				in.top + in.bottom + height + (shape[0] - 1) * getVgap());
		}
	}

	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	@Override
	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			int[] shape = shape(parent);
			int[] heights = rowHeights(parent, shape[0], shape[1]);
			Insets in = parent.getInsets();
			int cols = shape[1];
			// Every column gets an equal share of the width in this stub, where RuneLite's layout
			// gives each column its own preferred width.
			int width = (parent.getWidth() - in.left - in.right - (cols - 1) * getHgap()) / cols;
			int y = in.top;
			for (int r = 0; r < shape[0]; r++)
			{
				for (int c = 0; c < cols && r * cols + c < parent.getComponentCount(); c++)
				{
					parent.getComponent(r * cols + c).setBounds(in.left + c * (width + getHgap()), y, width, heights[r]);
				}
				y += heights[r] + getVgap();
			}
		}
	}
}
