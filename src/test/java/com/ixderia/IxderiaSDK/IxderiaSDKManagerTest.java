/*
 * Tests drive the SDK manager's static entry points after launching the game through the shared
 * Game helper. They check the effects through three channels: static fields of IxderiaSDKManager,
 * lines captured by ShadowLog, and messages recorded by the UnityPlayer stub. The manager keeps
 * its SDK instance and debug flag in static fields that outlive a single test, so each test first
 * resets them to start as a fresh process would.
 */
package com.ixderia.IxderiaSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.ixderia.Game;
import com.ixderia.fourx.MZYWUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IxderiaSDKManagerTest {
	@Before
	public void freshProcess() {
		// Resetting mSDKInstance lets the launch test see the instance made by its own first
		// launch rather than one left by an earlier test. SGDebug goes back to false so a test
		// only sees logging that its own launch switched on.
		IxderiaSDKManager.mSDKInstance = null;
		IxderiaSDKManager.SGDebug = false;
	}

	/**
	 * Collects the text of every log line ShadowLog captured, whatever its tag, so a test can ask
	 * whether a line such as "DefaultSDKClass onStart" appeared anywhere.
	 */
	private static List<String> logged() {
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			logged.add(item.msg);
		}
		return logged;
	}

	@Test
	public void launchReadsTheManifestAndMakesTheSdkInstanceOnce() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MZYWUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

		MZYWUnityPlayerActivity first = Game.launch().get();
		// SGDebug and app_name are expected to be set by the launch alone, with no call made by
		// the test.
		assertTrue(IxderiaSDKManager.SGDebug);
		assertEquals("wjdsj", IxderiaSDKManager.app_name);
		DefaultSDKClass instance = IxderiaSDKManager.mSDKInstance;
		assertSame(first, instance.mActivity);

		// The second launch makes a new activity, but the manager keeps the first SDK instance,
		// still bound to the first activity, while its own mActivity follows the newest one.
		MZYWUnityPlayerActivity second = Game.launch().get();
		assertSame(instance, IxderiaSDKManager.mSDKInstance);
		assertSame(first, instance.mActivity);
		assertSame(second, IxderiaSDKManager.mActivity);
	}

	@Test
	public void everyLifecycleStepReachesTheManagerAndTheSdk() {
		ActivityController<MZYWUnityPlayerActivity> game = Game.launch();
		// One chain walks the activity through a new intent, a pause and stop, a restart back to
		// resume, and a final teardown, so each callback in the list below is reached at least
		// once.
		game.newIntent(new Intent()).pause().stop().restart().start().resume().pause().stop().destroy();
		List<String> logged = logged();
		for (String step : Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onNewIntent",
				"onDestroy")) {
			assertTrue(step, logged.contains("IxderiaSDKManager " + step));
			assertTrue(step, logged.contains("DefaultSDKClass " + step));
		}
		// Bare "onResume" and "onPause" lines, without a class prefix, are checked as well as the
		// prefixed ones.
		assertTrue(logged.contains("onResume"));
		assertTrue(logged.contains("onPause"));
	}

	@Test
	public void initAndLoginAnswerTheGameWithTheFallbackCode() {
		Game.launch();
		IxderiaSDKManager.onInitSdk();
		IxderiaSDKManager.onLogin();
		// The init answer carries the code as the string "-1" while the login answer carries the
		// number -1. The assertions compare exact JSON text, so that quoting difference matters.
		assertEquals(Arrays.asList("{\"code\":\"-1\"}"), Game.sent("SDKCallBackObj", "onSdkInitCallBack"));
		assertEquals(Arrays.asList("{\"code\":-1}"), Game.sent("SDKCallBackObj", "onLoginCallBack"));
	}

	@Test
	public void callsBeforeTheActivityIsCreatedReachNoSdk() {
		// Only the recorded messages are cleared and nothing is launched, so no activity exists;
		// init and login must then send nothing to Unity.
		UnityPlayer.messages.clear();
		IxderiaSDKManager.onInitSdk();
		IxderiaSDKManager.onLogin();
		assertEquals(0, Game.sent("SDKCallBackObj", "onSdkInitCallBack").size());
		assertEquals(0, Game.sent("SDKCallBackObj", "onLoginCallBack").size());
	}

	@Test
	public void logoutPayExitAndCollectDataReachTheSdk() {
		Game.launch();
		IxderiaSDKManager.onLoginOut();
		IxderiaSDKManager.toPay("{\"order\":1}");
		IxderiaSDKManager.onExitGame();
		IxderiaSDKManager.toFillCollectData("{\"level\":3}");
		List<String> logged = logged();
		for (String call : Arrays.asList("doLogout", "toPay", "onExitGame", "toFillCollectData")) {
			assertTrue(call, logged.contains("DefaultSDKClass " + call));
		}
	}

	@Test
	public void withoutSgDebugTheSdkLogsNothing() {
		Game.launch();
		// SGDebug is turned off after launch and the log emptied, so only lines from onLoginOut
		// itself could remain, and none may.
		IxderiaSDKManager.SGDebug = false;
		ShadowLog.clear();
		IxderiaSDKManager.onLoginOut();
		assertEquals(0, logged().size());
	}

	@Test
	public void callbackRelaysDeliverTheirTextToUnity() {
		Game.launch();
		IxderiaSDKManager.onSdkInitCallBack("a");
		IxderiaSDKManager.onLoginCallBack("b");
		IxderiaSDKManager.toPayCallBack("c");
		IxderiaSDKManager.onGameExit("d");
		assertEquals(Arrays.asList("a"), Game.sent("SDKCallBackObj", "onSdkInitCallBack"));
		assertEquals(Arrays.asList("b"), Game.sent("SDKCallBackObj", "onLoginCallBack"));
		assertEquals(Arrays.asList("c"), Game.sent("SDKCallBackObj", "toPayCallBack"));
		assertEquals(Arrays.asList("d"), Game.sent("SDKCallBackObj", "onGameExit"));
	}

	@Test
	public void loadFileJoinsAnAssetsLinesAndGivesNullForAMissingOne() {
		Game.launch();
		// The expected text shows the asset's lines joined with no separator. A name not found
		// among the assets gives null rather than an exception.
		assertEquals("first linesecond linethird line", IxderiaSDKManager.LoadFile("lines.txt"));
		assertNull(IxderiaSDKManager.LoadFile("missing.txt"));
	}
}
