// Stand-in for the Unity engine's UnityPlayer, which is not rebuilt here: each message to the game's
// scripts is printed on one line as they would receive it: game object, method and text.
package com.unity3d.player;

public class UnityPlayer {

	/**
	 * Returns as soon as it has printed; unlike Unity, no game object or script method is looked
	 * up.
	 */
	public static void UnitySendMessage(String gameObject, String method, String text) {
		System.out.println("Unity <- " + gameObject + " " + method + " " + text);
	}
}
