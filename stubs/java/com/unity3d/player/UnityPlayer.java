/*
 * Stand-in for Unity's UnityPlayer (Unity is the host program, not part of this SDK). It keeps
 * every message the SDK sends to the game's scripts, in order, and hands each to an optional
 * listener, as Unity would hand it to the named GameObject's method.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
	public interface MessageListener {
		void onMessage(String gameObject, String method, String message);
	}

	public static final List<String[]> messages = new ArrayList<String[]>();
	public static MessageListener listener;

	public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
		messages.add(new String[] {gameObject, method, message});
		// Runs at once on the sender's thread; Unity delivers messages later, on its main thread.
		if (listener != null) {
			listener.onMessage(gameObject, method, message);
		}
	}
}
