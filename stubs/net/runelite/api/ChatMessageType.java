// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public enum ChatMessageType
{
	GAMEMESSAGE,
	CONSOLE,
	MESBOX,
	SPAM,
	PUBLICCHAT
}
