// Stand-in for the RuneLite client (host program): builds a message with colour tags.
package net.runelite.client.chat;

import java.awt.Color;

public class ChatMessageBuilder
{
	private final StringBuilder builder = new StringBuilder();

	public ChatMessageBuilder append(Color color, String message)
	{
		builder.append(String.format("<col=%06x>", color.getRGB() & 0xffffff)).append(message).append("</col>");
		return this;
	}

	public ChatMessageBuilder append(String message)
	{
		builder.append(message);
		return this;
	}

	public String build()
	{
		return builder.toString();
	}
}
