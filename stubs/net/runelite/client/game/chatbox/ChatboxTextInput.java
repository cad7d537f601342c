// Stand-in for the RuneLite client's chatbox input (host program), written from this project's callers.
package net.runelite.client.game.chatbox;

import java.util.function.Consumer;

public class ChatboxTextInput
{
	private final ChatboxPanelManager manager;
	private final String prompt;
	private String value = "";
	private Consumer<String> onDone;

	ChatboxTextInput(ChatboxPanelManager manager, String prompt)
	{
		this.manager = manager;
		this.prompt = prompt;
	}

	public ChatboxTextInput value(String value)
	{
		this.value = value;
		return this;
	}

	public ChatboxTextInput onDone(Consumer<String> onDone)
	{
		this.onDone = onDone;
		return this;
	}

	public ChatboxTextInput build()
	{
		manager.open(this);
		return this;
	}

	String getPrompt()
	{
		return prompt;
	}

	String getValue()
	{
		return value;
	}

	void done(String text)
	{
		if (onDone != null)
		{
			onDone.accept(text);
		}
	}
}
