// Stand-in for the RuneLite client (host program): in the stand-in the client thread is Swing's event thread.
package net.runelite.client.callback;

import javax.inject.Singleton;
import javax.swing.SwingUtilities;

@Singleton
public class ClientThread
{
	public void invoke(Runnable r)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
		}
		else
		{
			SwingUtilities.invokeLater(r);
		}
	}

	public void invokeLater(Runnable r)
	{
		SwingUtilities.invokeLater(r);
	}
}
