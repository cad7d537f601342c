// Stand-in for the RuneLite client's window (host program): the game view and a side bar that
// shows the panel of the chosen NavigationButton.
package net.runelite.client;

import com.google.inject.Injector;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import net.runelite.client.input.MouseManager;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;

class Window
{
	private final JFrame frame;
	private final JPanel root;
	private final Timer repaint;

	Window(Injector injector, GameView gameView)
	{
		root = root(injector, gameView);
		frame = new JFrame("RuneLite (stand-in host)");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setContentPane(root);
		frame.pack();
		frame.setVisible(true);
		repaint = new Timer(50, e -> gameView.repaint());
		repaint.start();
		forwardMouse(gameView, injector.getInstance(MouseManager.class));
	}

	/** The game view's own mouse events go to the MouseManager, as the session's mouse commands do. */
	private static void forwardMouse(GameView gameView, MouseManager mouseManager)
	{
		MouseAdapter forward = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				mouseManager.process(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				mouseManager.process(e);
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				mouseManager.process(e);
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				mouseManager.process(e);
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				mouseManager.process(e);
			}
		};
		gameView.addMouseListener(forward);
		gameView.addMouseMotionListener(forward);
		gameView.addMouseWheelListener(mouseManager::processMouseWheel);
	}

	JPanel getRoot()
	{
		return root;
	}

	void close()
	{
		StandInHost.onClientThread(() ->
		{
			repaint.stop();
			frame.dispose();
		});
	}

	/** The content: the game view at the centre, the side bar at the right. */
	static JPanel root(Injector injector, GameView gameView)
	{
		ClientToolbar toolbar = injector.getInstance(ClientToolbar.class);
		JPanel side = new JPanel(new BorderLayout());
		// as tall as the side bar's panel, so a snapshot shows all of it
		JPanel root = new JPanel(new BorderLayout())
		{
			@Override
			public Dimension getPreferredSize()
			{
				return new Dimension(GameView.WIDTH + 360, Math.max(GameView.HEIGHT + 200, side.getPreferredSize().height));
			}
		};
		side.setBackground(new Color(0x1e1e1e));
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		side.add(buttons, BorderLayout.EAST);
		root.add(gameView, BorderLayout.CENTER);
		root.add(side, BorderLayout.EAST);
		Runnable refresh = () ->
		{
			buttons.removeAll();
			if (side.getComponentCount() > 1)
			{
				side.remove(1);
			}
			for (NavigationButton button : toolbar.getButtons())
			{
				JButton b = new JButton(button.getTooltip());
				b.addActionListener(e -> show(side, button));
				buttons.add(b);
			}
			if (!toolbar.getButtons().isEmpty())
			{
				show(side, toolbar.getButtons().get(0));
			}
			side.revalidate();
			side.repaint();
		};
		toolbar.setOnChange(() -> StandInHost.onClientThread(refresh));
		refresh.run();
		return root;
	}

	private static void show(JPanel side, NavigationButton button)
	{
		if (side.getComponentCount() > 1)
		{
			side.remove(1);
		}
		side.add(button.getPanel(), BorderLayout.CENTER);
		side.revalidate();
		side.repaint();
	}
}
