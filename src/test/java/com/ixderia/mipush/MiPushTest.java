/*
 * Tests MiPushWrapper against the push client stub, which keeps aliases, topics and the reg id in
 * preferences and answers each command with a broadcast. Every answer and every push message
 * reaches Unity as JSON sent to SingletonManagers.MiPushRecvMessage. received() therefore idles
 * the main looper first, so queued broadcasts get delivered. Notification clearing is checked
 * against Robolectric's notification manager.
 */
package com.ixderia.mipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixderia.Game;
import com.ixderia.common.Manifest;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiPushTest {
	private static List<String> received() {
		// Broadcasts are delivered on the main looper, so without idling the list would miss
		// answers still queued.
		shadowOf(Looper.getMainLooper()).idle();
		return Game.sent("SingletonManagers", "MiPushRecvMessage");
	}

	/**
	 * Sorts in place and returns the same list. Aliases and topics come back in hash-set order, so
	 * the order is fixed before comparing.
	 */
	private static List<String> sorted(List<String> list) {
		Collections.sort(list);
		return list;
	}

	@Test
	public void registeringGivesARegIdAndTellsUnity() throws Exception {
		Game.launch();
		MiPushWrapper.registerPush("app-id", "app-key");
		String regId = MiPushWrapper.getRegId();
		assertNotNull(regId);
		JSONObject result = new JSONObject(received().get(0));
		assertEquals("register", result.getString("command"));
		// The stub answers with code 0 and an empty reason, and the one argument of a register
		// answer is the reg id.
		assertEquals(0, result.getLong("resultCode"));
		assertEquals("", result.getString("reason"));
		assertEquals("[\"" + regId + "\"]", result.getJSONArray("arguments").toString());
	}

	@Test
	public void aliasesAndTopicsAreKeptUntilUnset() {
		Game.launch();
		// A null category is passed, which the stub ignores.
		MiPushWrapper.setAlias("alice", null);
		MiPushWrapper.setAlias("bob", null);
		MiPushWrapper.subscribe("news", null);
		MiPushWrapper.subscribe("sports", null);
		assertEquals(Arrays.asList("alice", "bob"), sorted(MiPushWrapper.getAllAlias()));
		assertEquals(Arrays.asList("news", "sports"), sorted(MiPushWrapper.getAllTopic()));

		MiPushWrapper.unsetAlias("alice", null);
		MiPushWrapper.unsubscribe("news", null);
		// With one entry left in each list, order no longer matters, so no sorting is needed.
		assertEquals(Arrays.asList("bob"), MiPushWrapper.getAllAlias());
		assertEquals(Arrays.asList("sports"), MiPushWrapper.getAllTopic());
		// Each of the six set, subscribe, unset and unsubscribe calls produces one answer that
		// reaches Unity.
		assertEquals(6, received().size());
	}

	@Test
	public void clearingOneNotificationLeavesTheOthers() {
		Context game = Game.launch().get();
		NotificationManager notifications = game.getSystemService(NotificationManager.class);
		notifications.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
		for (int id = 1; id <= 3; id++) {
			// Posts three notifications on one channel under ids 1, 2 and 3, so clearing id 2
			// leaves 2 and clearing all leaves 0.
			notifications.notify(id, new Notification.Builder(game, "push").setSmallIcon(android.R.drawable.ic_dialog_info).build());
		}
		MiPushWrapper.clearNotification(2);
		assertEquals(2, shadowOf(notifications).size());
		MiPushWrapper.clearNotification();
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aPushMessageReachesUnityWithAllItsFields() throws Exception {
		Context game = Game.launch().get();
		MiPushMessage message = new MiPushMessage("m1", 1, "hello", "bob", "news", "cat", "Title", "Text", 9, 2, 0);
		// The broadcast targets this package and requires MIPUSH_RECEIVE, as the stub's own
		// answers do, so it reaches the app's receiver the same way.
		game.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(game.getPackageName())
				.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message), Manifest.permission.MIPUSH_RECEIVE);
		JSONObject json = new JSONObject(received().get(0));
		// Exactly eleven keys are expected, one per MiPushMessage field passed in, so an added or
		// dropped field fails the count.
		assertEquals(11, json.length());
		assertEquals("m1", json.getString("messageId"));
		assertEquals(1, json.getInt("messageType"));
		assertEquals("hello", json.getString("content"));
		assertEquals("bob", json.getString("alias"));
		assertEquals("news", json.getString("topic"));
		assertEquals("cat", json.getString("category"));
		assertEquals("Title", json.getString("title"));
		assertEquals("Text", json.getString("description"));
		assertEquals(9, json.getInt("notifyId"));
		assertEquals(2, json.getInt("notifyType"));
		assertEquals(0, json.getInt("passThrough"));
	}

	@Test
	public void withNoActivityTheWrapperThrowsNothingAndListsNothing() {
		// Clearing currentActivity leaves the wrapper without a context. Each call must then
		// return quietly, with empty lists and an empty reg id rather than null.
		UnityPlayer.currentActivity = null;
		MiPushWrapper.registerPush("app-id", "app-key");
		MiPushWrapper.clearNotification();
		assertEquals(0, MiPushWrapper.getAllAlias().size());
		assertEquals(0, MiPushWrapper.getAllTopic().size());
		assertEquals("", MiPushWrapper.getRegId());
	}
}
