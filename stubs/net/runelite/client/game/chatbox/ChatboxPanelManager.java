// Stand-in for the RuneLite client's chatbox input (host program), written from this project's callers: the prompt
// is printed and a session's "chatbox-input TEXT" answers it.
package net.runelite.client.game.chatbox;

import javax.inject.Singleton;

@Singleton
public class ChatboxPanelManager
{
	private ChatboxTextInput current;

	public ChatboxTextInput openTextInput(String prompt)
	{
		return new ChatboxTextInput(this, prompt);
	}

	void open(ChatboxTextInput input)
	{
		current = input;
		System.out.println("[chatbox] " + input.getPrompt() + " [" + input.getValue() + "]");
	}

	/** Answers the open prompt (the Enter key in the game); false when no prompt is open. */
	public boolean answer(String text)
	{
		ChatboxTextInput input = current;
		current = null;
		if (input == null)
		{
			return false;
		}
		input.done(text);
		return true;
	}
}
