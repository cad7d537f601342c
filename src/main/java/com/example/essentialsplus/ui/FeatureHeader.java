/*
 * Builds a transparent header in a BorderLayout: an optional back link at the top, the bold title
 * in the centre and the small muted subtitle below it.
 */
package com.example.essentialsplus.ui;

import java.awt.BorderLayout;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import net.runelite.client.ui.FontManager;

/** A panel's title and subtitle, under a back link when there is a back action. */
public class FeatureHeader extends JPanel
{
	public FeatureHeader(String title, String subtitle, String backText, Runnable onBack)
	{
		super(new BorderLayout(0, 2));
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(0, 2, 4, 2));
		// Without an onBack action no link is added, and backText is not used.
		if (onBack != null)
		{
			JLabel back = Ui.link(backText, onBack);
			add(back, BorderLayout.NORTH);
		}
		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(FontManager.getRunescapeBoldFont());
		titleLabel.setForeground(Ui.TEXT);
		add(titleLabel, BorderLayout.CENTER);
		JLabel subtitleLabel = new JLabel(subtitle);
		subtitleLabel.setFont(FontManager.getRunescapeSmallFont());
		subtitleLabel.setForeground(Ui.MUTED);
		add(subtitleLabel, BorderLayout.SOUTH);
	}
}
