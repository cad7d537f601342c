// Stand-in for the RuneLite client (host program): a key listener the KeyManager calls.
package net.runelite.client.input;

public interface KeyListener extends java.awt.event.KeyListener
{
}
