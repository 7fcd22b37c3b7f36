// Small working replacement for the MiPush client SDK's receiver (no registry here serves that
// SDK). A push broadcast carries either a message from the push server or the result of a command
// that MiPushClient ran; onReceive hands each to its own method.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.xiaomi.mipush.sdk.PUSH";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_COMMAND = "command";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(EXTRA_MESSAGE)) {
			onReceiveMessage(context, (MiPushMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
		} else if (intent.hasExtra(EXTRA_COMMAND)) {
			onCommandResult(context, (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND));
		}
	}

	public abstract void onReceiveMessage(Context context, MiPushMessage message);

	public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
