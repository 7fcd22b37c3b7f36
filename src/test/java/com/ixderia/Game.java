package com.ixderia;

import android.content.Context;
import android.content.Intent;

import com.ixderia.fourx.MZYWUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the game launched as Android launches it, and what reached Unity. */
public final class Game {
	/** Starts the manifest's launcher activity, with nothing yet sent to Unity. */
	public static ActivityController<MZYWUnityPlayerActivity> launch() {
		UnityPlayer.messages.clear();
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MZYWUnityPlayerActivity.class, launch).setup();
	}

	/** The messages sent to gameObject.method, oldest first. */
	public static List<String> sent(String gameObject, String method) {
		List<String> sent = new ArrayList<String>();
		synchronized (UnityPlayer.messages) {
			for (String[] message : UnityPlayer.messages) {
				if (message[0].equals(gameObject) && message[1].equals(method)) {
					sent.add(message[2]);
				}
			}
		}
		return sent;
	}
}
