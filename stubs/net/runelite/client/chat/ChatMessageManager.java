// Stand-in for the RuneLite client (host program): queued messages are printed to standard output
// (tags removed) and kept for the host to read.
package net.runelite.client.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import net.runelite.client.util.Text;

@Singleton
public class ChatMessageManager
{
	private final List<String> printed = new CopyOnWriteArrayList<>();

	public void queue(QueuedMessage message)
	{
		String text = message.getRuneLiteFormattedMessage() != null
			? message.getRuneLiteFormattedMessage() : message.getValue();
		String line = Text.removeTags(text);
		printed.add(line);
		System.out.println("[" + message.getType() + "] " + line);
	}

	public List<String> getPrinted()
	{
		return printed;
	}
}
