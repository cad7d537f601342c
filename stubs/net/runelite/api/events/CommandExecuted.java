// Stand-in for the RuneLite API (host program): a "::command args" line typed in the chatbox.
package net.runelite.api.events;

public class CommandExecuted
{
	private final String command;
	private final String[] arguments;

	public CommandExecuted(String command, String[] arguments)
	{
		this.command = command;
		this.arguments = arguments;
	}

	public String getCommand()
	{
		return command;
	}

	public String[] getArguments()
	{
		return arguments;
	}
}
