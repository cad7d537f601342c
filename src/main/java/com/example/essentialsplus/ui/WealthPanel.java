/*
 * Builds a section header row: a small muted title with an optional tooltip on the left and, when
 * link text is given, an accent link on the right.
 */
package com.example.essentialsplus.ui;

import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import net.runelite.client.ui.FontManager;

public class WealthPanel
{
	/** A section title, with a link at its right when a link text is given. */
	public static JComponent sectionHeader(String title, String linkText, Runnable onLink, String tooltip)
	{
		JPanel header = new JPanel(new BorderLayout(6, 0));
		header.setOpaque(false);
		header.setBorder(BorderFactory.createEmptyBorder(8, 2, 0, 2));
		JLabel label = new JLabel(title);
		label.setFont(FontManager.getRunescapeSmallFont());
		label.setForeground(Ui.MUTED);
		label.setToolTipText(tooltip);
		header.add(label, BorderLayout.WEST);
		if (linkText != null)
		{
			JLabel link = Ui.link(linkText, () ->
			{
				// The link is shown whenever there is link text, so without an onLink action
				// pressing it does nothing.
				if (onLink != null)
				{
					onLink.run();
				}
			});
			header.add(link, BorderLayout.EAST);
		}
		return header;
	}
}
