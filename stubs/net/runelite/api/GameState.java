// Stand-in for the RuneLite client API (host program), written from this project's callers.
package net.runelite.api;

public enum GameState
{
	UNKNOWN,
	STARTING,
	LOGIN_SCREEN,
	LOGIN_SCREEN_AUTHENTICATOR,
	LOGGING_IN,
	LOADING,
	LOGGED_IN,
	CONNECTION_LOST,
	HOPPING
}
