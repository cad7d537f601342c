// Stand-in for the RuneLite client API (host program): a list of friends found by name.
package net.runelite.api;

import java.util.List;
import java.util.function.Function;

public class NameableContainer<T>
{
	private final List<T> members;
	private final Function<T, String> name;

	public NameableContainer(List<T> members, Function<T, String> name)
	{
		this.members = members;
		this.name = name;
	}

	/** Names match ignoring case and treating spaces and underscores alike, as the game does. */
	public T findByName(String wanted)
	{
		String key = wanted.replace('\u00a0', ' ').replace('_', ' ').toLowerCase();
		for (T member : members)
		{
			if (name.apply(member).replace('\u00a0', ' ').replace('_', ' ').toLowerCase().equals(key))
			{
				return member;
			}
		}
		return null;
	}
}
