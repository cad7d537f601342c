// Stand-in for the RuneLite client (host program): the side bar's buttons; the host shows the
// panel of the selected one.
package net.runelite.client.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;

@Singleton
public class ClientToolbar
{
	private final List<NavigationButton> buttons = new CopyOnWriteArrayList<>();
	private Runnable onChange = () -> { };

	public void addNavigation(NavigationButton button)
	{
		buttons.add(button);
		onChange.run();
	}

	public void removeNavigation(NavigationButton button)
	{
		buttons.remove(button);
		onChange.run();
	}

	public List<NavigationButton> getButtons()
	{
		return buttons;
	}

	public void setOnChange(Runnable onChange)
	{
		this.onChange = onChange;
	}
}
