/*
 * A grid panel with a fixed number of columns that grows rows as needed. update throws away the
 * old cells and adds one CellView per Cell; each cell paints its label, its value in the cell's
 * colour, an optional line under it, and carries the cell's tooltip.
 */
package com.example.essentialsplus.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JPanel;
import net.runelite.client.ui.FontManager;

/** A grid of figures, each a label, a value and an optional line under it. */
public class StatsView extends JPanel
{
	public StatsView(int columns)
	{
		// Zero rows lets GridLayout add rows as cells arrive.
		super(new GridLayout(0, columns, 4, 4));
		setOpaque(false);
	}

	public void update(List<Cell> cells)
	{
		removeAll();
		for (Cell cell : cells)
		{
			add(new CellView(cell));
		}
		// The children changed, so layout has to be redone before the repaint.
		revalidate();
		repaint();
	}

	public static final class Cell
	{
		final String label;
		final String value;
		final String sub;
		final Color color;
		final String tooltip;

		public Cell(String label, String value, String sub, Color color, String tooltip)
		{
			this.label = label;
			this.value = value;
			this.sub = sub;
			this.color = color;
			this.tooltip = tooltip;
		}
	}

	private static final class CellView extends JComponent
	{
		private final Cell cell;

		CellView(Cell cell)
		{
			this.cell = cell;
			// A null tooltip leaves the cell without one.
			setToolTipText(cell.tooltip);
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(10, 50);
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			g.setColor(Ui.CARD);
			g.fillRoundRect(0, 0, getWidth(), getHeight(), 6, 6);
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.MUTED);
			g.drawString(cell.label, 7, 14);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(cell.color);
			g.drawString(cell.value, 7, 32);
			// Without a sub line the third row is left blank.
			if (cell.sub != null)
			{
				g.setFont(FontManager.getRunescapeSmallFont());
				g.setColor(Ui.FAINT);
				g.drawString(cell.sub, 7, 45);
			}
			g.dispose();
		}
	}
}
