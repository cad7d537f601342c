// Stand-in for the RuneLite client (host program): a message waiting for the chatbox.
package net.runelite.client.chat;

import net.runelite.api.ChatMessageType;

/**
 * Carries only the type, value and formatted text, while RuneLite's QueuedMessage also holds a
 * name, a sender and a timestamp.
 */
public class QueuedMessage
{
	private final ChatMessageType type;
	private final String value;
	private final String runeLiteFormattedMessage;

	private QueuedMessage(ChatMessageType type, String value, String runeLiteFormattedMessage)
	{
		this.type = type;
		this.value = value;
		this.runeLiteFormattedMessage = runeLiteFormattedMessage;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public ChatMessageType getType()
	{
		return type;
	}

	public String getValue()
	{
		return value;
	}

	public String getRuneLiteFormattedMessage()
	{
		return runeLiteFormattedMessage;
	}

	public static class Builder
	{
		private ChatMessageType type;
		private String value;
		private String runeLiteFormattedMessage;

		public Builder type(ChatMessageType type)
		{
			this.type = type;
			return this;
		}

		public Builder value(String value)
		{
			this.value = value;
			return this;
		}

		public Builder runeLiteFormattedMessage(String runeLiteFormattedMessage)
		{
			this.runeLiteFormattedMessage = runeLiteFormattedMessage;
			return this;
		}

		public QueuedMessage build()
		{
			return new QueuedMessage(type, value, runeLiteFormattedMessage);
		}
	}
}
