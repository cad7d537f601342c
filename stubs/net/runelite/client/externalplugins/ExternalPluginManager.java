// Stand-in for the RuneLite client (host program): the plugins that RuneLite.main loads.
package net.runelite.client.externalplugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.runelite.client.plugins.Plugin;

public final class ExternalPluginManager
{
	private static final List<Class<? extends Plugin>> BUILTIN = new ArrayList<>();

	private ExternalPluginManager()
	{
	}

	@SafeVarargs
	public static void loadBuiltin(Class<? extends Plugin>... plugins)
	{
		BUILTIN.addAll(Arrays.asList(plugins));
	}

	public static List<Class<? extends Plugin>> getBuiltin()
	{
		return BUILTIN;
	}
}
