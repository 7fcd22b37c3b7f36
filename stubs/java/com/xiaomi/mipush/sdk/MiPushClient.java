// Small working replacement for the MiPush client SDK (no registry here serves that SDK; the push
// server is not rebuilt). It keeps the app's push state in its own preferences and answers each
// command with a MiPushCommandMessage, broadcast to the app's receivers that hold
// <package>.permission.MIPUSH_RECEIVE.
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_UNREGISTER = "unregister";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";
	public static final String COMMAND_PAUSE_PUSH = "pause-push";
	public static final String COMMAND_RESUME_PUSH = "resume-push";
	public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
	}

	/**
	 * Every answer in this stub reports result code 0 and an empty reason, so no command ever
	 * fails here, and the category arguments are ignored.
	 */
	private static void answer(Context context, String command, String... arguments) {
		MiPushCommandMessage result = new MiPushCommandMessage(command, 0, "",
				new ArrayList<String>(Arrays.asList(arguments)));
		Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_COMMAND, result);
		context.sendBroadcast(intent, context.getPackageName() + ".permission.MIPUSH_RECEIVE");
	}

	private static Set<String> values(Context context, String key) {
		return new HashSet<String>(state(context).getStringSet(key, new HashSet<String>()));
	}

	private static void change(Context context, String key, String value, boolean add) {
		Set<String> values = values(context, key);
		if (add) {
			values.add(value);
		} else {
			values.remove(value);
		}
		state(context).edit().putStringSet(key, values).apply();
	}

	public static void registerPush(Context context, String appId, String appKey) {
		// This stub makes the reg id locally, as a random UUID without dashes (32 hex characters),
		// and answers at once; the real client gets its reg id from the push server.
		String regId = UUID.randomUUID().toString().replace("-", "");
		state(context).edit().putString("appId", appId).putString("appKey", appKey).putString("regId", regId).apply();
		answer(context, COMMAND_REGISTER, regId);
	}

	public static void unregisterPush(Context context) {
		state(context).edit().remove("regId").apply();
		answer(context, COMMAND_UNREGISTER);
	}

	public static String getRegId(Context context) {
		return state(context).getString("regId", null);
	}

	public static void setAlias(Context context, String alias, String category) {
		change(context, "alias", alias, true);
		answer(context, COMMAND_SET_ALIAS, alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		change(context, "alias", alias, false);
		answer(context, COMMAND_UNSET_ALIAS, alias);
	}

	public static List<String> getAllAlias(Context context) {
		return new ArrayList<String>(values(context, "alias"));
	}

	public static void subscribe(Context context, String topic, String category) {
		change(context, "topic", topic, true);
		answer(context, COMMAND_SUBSCRIBE_TOPIC, topic);
	}

	public static void unsubscribe(Context context, String topic, String category) {
		change(context, "topic", topic, false);
		answer(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
	}

	public static List<String> getAllTopic(Context context) {
		return new ArrayList<String>(values(context, "topic"));
	}

	public static void pausePush(Context context, String category) {
		state(context).edit().putBoolean("paused", true).apply();
		answer(context, COMMAND_PAUSE_PUSH);
	}

	public static void resumePush(Context context, String category) {
		state(context).edit().putBoolean("paused", false).apply();
		answer(context, COMMAND_RESUME_PUSH);
	}

	public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
		String start = String.format("%02d:%02d", startHour, startMin);
		String end = String.format("%02d:%02d", endHour, endMin);
		state(context).edit().putString("acceptTime", start + "-" + end).apply();
		answer(context, COMMAND_SET_ACCEPT_TIME, start, end);
	}

	public static void reportMessageClicked(Context context, String msgId) {
		change(context, "clicked", msgId, true);
	}

	public static void clearNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	public static void clearNotification(Context context, int notifyId) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
	}

	public static void setLocalNotificationType(Context context, int type) {
		state(context).edit().putInt("localNotificationType", type).apply();
	}

	public static void clearLocalNotificationType(Context context) {
		state(context).edit().remove("localNotificationType").apply();
	}
}
