// Stand-in for the RuneLite client (host program): the layers overlays are drawn in, lowest first.
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	UNDER_WIDGETS,
	ABOVE_SCENE,
	ABOVE_WIDGETS,
	ALWAYS_ON_TOP
}
