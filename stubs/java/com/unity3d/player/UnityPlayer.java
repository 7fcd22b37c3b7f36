// Stand-in for Unity's player (the Unity engine is not rebuilt here). It is the view that the
// activity shows, keeps the activity it was made for, and prints each message sent to the game,
// keeping it so that a test can read it back.
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;
	/** Every message sent to the game, as {gameObject, method, message}, oldest first. */
	public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
		messages.add(new String[] { gameObject, method, message });
	}
}
