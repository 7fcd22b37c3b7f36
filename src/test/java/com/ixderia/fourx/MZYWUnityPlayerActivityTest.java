/*
 * Tests the activity's static game entry points for login, pay, init and exit. Results are read
 * from the UnityPlayer stub's recorded messages, from "GameSDK" log lines, and from the dialogs
 * Robolectric keeps.
 */
package com.ixderia.fourx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.ixderia.Game;

import java.security.Permission;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MZYWUnityPlayerActivityTest {
	/**
	 * Counts the GameSDK log lines that contain the text, so a test can tell one init from two.
	 */
	private static int logged(String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GameSDK")) {
			if (item.msg.contains(text)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void loginWithNoAccountIsCancelled() {
		Game.launch();
		MZYWUnityPlayerActivity.Login();
		// With no signed-in account, Login answers straight away with a cancel callback.
		assertEquals(Arrays.asList("{\"callback\":\"cancel\"}"), Game.sent("SDKCallBackObj", "onLoginCallBack"));
	}

	@Test
	public void aSignInReachesUnityWithTheAccount() throws Exception {
		MZYWUnityPlayerActivity game = Game.launch().get();
		// onLoginSucess is called directly, as the SDK's sign-in callback would call it. Its name,
		// user id and sign go into the JSON together with callback "success".
		game.onLoginSucess("player", 42, "signed");
		JSONObject answer = new JSONObject(Game.sent("SDKCallBackObj", "onLoginCallBack").get(0));
		assertEquals("success", answer.getString("callback"));
		assertEquals("player", answer.getString("username"));
		assertEquals(42, answer.getInt("userId"));
		assertEquals("signed", answer.getString("sign"));
	}

	@Test
	public void payHandsEveryOrderFieldToTheSdk() {
		Game.launch();
		MZYWUnityPlayerActivity.launchPayMZYW("alipay", 3, "north", "hero", "gems", 6, 5, "30");
		// The whole log line is matched, so every argument of launchPayMZYW must appear under its
		// own name and in this order.
		assertEquals(1, logged("unpaid, no payment made: payMode=alipay serverId=3 serverName=north roleName=hero"
				+ " orderInfo=gems unitPrice=6 buyNum=5 orderMoney=30"));
	}

	@Test
	public void initInitsAgainOnlyWhenTheStartUpInitFailed() {
		MZYWUnityPlayerActivity game = Game.launch().get();
		MZYWUnityPlayerActivity.initMZYW();
		assertEquals(1, logged("initSDK"));

		// isInitSDK is private, so it is set through reflection to act as a failed start-up init;
		// only then does initMZYW call initSDK a second time.
		ReflectionHelpers.setField(game, "isInitSDK", false);
		MZYWUnityPlayerActivity.initMZYW();
		assertEquals(2, logged("initSDK"));
	}

	@Test
	public void exitPanelKeepsTheGameOnCloseAndEndsTheProcessOnLeave() {
		MZYWUnityPlayerActivity game = Game.launch().get();
		MZYWUnityPlayerActivity.exitMZYW();
		AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button only closes the panel; the activity must not start finishing.
		panel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());

		MZYWUnityPlayerActivity.exitMZYW();
		panel = (AlertDialog) ShadowDialog.getLatestDialog();
		// A security manager that allows everything but exit turns System.exit into a
		// SecurityException. The test can then read the exit status without the test JVM ending.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			panel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the process goes on");
		} catch (SecurityException e) {
			// The leave button must exit with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removing the manager in finally lets later tests run normally even when an assertion
			// above fails.
			System.setSecurityManager(null);
		}
	}
}
