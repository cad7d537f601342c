// Stand-in for the RuneLite client's launcher (host program). Options: --items FILE, --worlds FILE,
// --headless, --wiki DIR (the stand-in wiki server on a loopback port),
// --hiscores DIR (the stand-in hiscores' player files); then session scripts, then
// lines from standard input (see README.md). The data folder is the system property runelite.dir,
// else ~/.runelite.
package net.runelite.client;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import net.runelite.client.externalplugins.ExternalPluginManager;

public class RuneLite
{
	public static final File RUNELITE_DIR = new File(System.getProperty("runelite.dir",
		System.getProperty("user.home") + File.separator + ".runelite"));

	public static void main(String[] args) throws Exception
	{
		boolean headless = false;
		List<String> scripts = new ArrayList<>();
		for (int i = 0; i < args.length; i++)
		{
			switch (args[i])
			{
				case "--items":
					System.setProperty("standin.items", args[++i]);
					break;
				case "--worlds":
					System.setProperty("standin.worlds", args[++i]);
					break;
				case "--hiscores":
					System.setProperty("standin.hiscores", args[++i]);
					break;
				case "--headless":
					headless = true;
					break;
				case "--wiki":
					WikiServer wiki = WikiServer.start(Paths.get(args[++i]));
					System.setProperty(WikiServer.ADDRESS_PROPERTY, wiki.address());
					System.out.println("[wiki] serving " + args[i] + " at " + wiki.address());
					break;
				default:
					scripts.add(args[i]);
			}
		}
		if (headless)
		{
			System.setProperty("java.awt.headless", "true");
		}

		StandInHost host = StandInHost.start(ExternalPluginManager.getBuiltin());
		if (!headless)
		{
			host.openWindow();
		}
		for (String script : scripts)
		{
			for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8))
			{
				if (!host.run(line))
				{
					host.stop();
					System.exit(0);
				}
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null; line = in.readLine())
		{
			if (!host.run(line))
			{
				break;
			}
		}
		host.stop();
		System.exit(0);
	}
}
