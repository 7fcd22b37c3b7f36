/*
 * Tests PermissionGranter's answers to the game, which arrive as the request code sent to
 * SingletonManagers.AndroidGrantPermissionCallback: positive when granted, negated when denied. A
 * held permission is answered without asking. One not held goes through Android's permission
 * request activity. Write-settings access opens the system settings screen only while the app op
 * forbids it.
 */
package com.ixderia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import com.ixderia.Game;
import com.ixderia.fourx.MZYWUnityPlayerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PermissionGranterTest {
	@Test
	public void aHeldPermissionIsAnsweredAtOnce() {
		MZYWUnityPlayerActivity game = Game.launch().get();
		shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		PermissionGranter.grantPermission(Manifest.permission.RECORD_AUDIO, 5);
		// With RECORD_AUDIO already granted, no request is started and the code 5 comes back at
		// once.
		assertEquals(Arrays.asList("5"), Game.sent("SingletonManagers", "AndroidGrantPermissionCallback"));
	}

	/**
	 * Shared by the grant and deny tests: asks for CAMERA with code 7, feeds the system's answer
	 * back through receiveResult, and checks that no fragment remains on the activity afterwards.
	 */
	private static void answer(boolean granted) {
		MZYWUnityPlayerActivity game = Game.launch().get();
		PermissionGranter.grantPermission(Manifest.permission.CAMERA, 7);
		// Idling lets any work that grantPermission posted to the main looper run before the
		// started request is read.
		shadowOf(Looper.getMainLooper()).idle();
		IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
		assertEquals(7, request.requestCode);

		// The answer mirrors what the permission request activity returns: parallel arrays of
		// names and results, with one entry each here.
		Intent answer = new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { Manifest.permission.CAMERA })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {
						granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, answer);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(game.getFragmentManager().getFragments().isEmpty());
	}

	@Test
	public void aPermissionNotHeldIsAskedForAndTheGrantAnswered() {
		answer(true);
		assertEquals(Arrays.asList("7"), Game.sent("SingletonManagers", "AndroidGrantPermissionCallback"));
	}

	@Test
	public void aDeniedPermissionIsAnsweredNegative() {
		answer(false);
		// Denial negates the code, so 7 comes back as "-7".
		assertEquals(Arrays.asList("-7"), Game.sent("SingletonManagers", "AndroidGrantPermissionCallback"));
	}

	@Test
	public void writingSettingsIsAskedForOnlyWhenNotAllowed() {
		MZYWUnityPlayerActivity game = Game.launch().get();
		AppOpsManager appOps = game.getSystemService(AppOpsManager.class);
		// MODE_ERRORED makes the write-settings op count as not allowed. The check then returns
		// false and opens the settings screen for this package with request code 666.
		shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), game.getPackageName(),
				AppOpsManager.MODE_ERRORED);
		assertFalse(PermissionGranter.checkSystemWritePermission(true));
		IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
		assertEquals(Uri.parse("package:com.ralreria.wjdsj"), request.intent.getData());
		assertEquals(666, request.requestCode);

		shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), game.getPackageName(),
				AppOpsManager.MODE_ALLOWED);
		// Once the op is allowed, the check returns true and starts nothing, which the null next
		// request confirms.
		assertTrue(PermissionGranter.checkSystemWritePermission(true));
		assertEquals(null, shadowOf(game).getNextStartedActivityForResult());
	}
}
