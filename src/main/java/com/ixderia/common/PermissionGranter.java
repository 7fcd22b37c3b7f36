/*
 * Requests one runtime permission for Unity and reports the outcome as a string to
 * AndroidGrantPermissionCallback on the SingletonManagers object. It sends the permission enum
 * when granted and its negation when denied or when the request fails. Below Android 6.0, or when
 * the permission is already held, it answers at once. Otherwise it adds a fragment with no view,
 * which asks the user in onStart and removes itself after the matching result. A separate check
 * covers the system-settings write permission.
 */
package com.ixderia.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class PermissionGranter {

	private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "SingletonManagers";
	private static final String UNITY_CALLBACK_METHOD_NAME = "AndroidGrantPermissionCallback";

	/**
	 * permissionEnum is both the request code and the reply value, so it must be nonzero for the
	 * sign to carry the outcome; 0 and -0 both send "0".
	 */
	public static void grantPermission(final String permissionString,
			final int permissionEnum) {
		// Below android 6.0, permissions requested in manifest xml
		// were granted directly.
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			Log.i("Unity", "Build.VERSION.SDK_INT < 23: "
					+ android.os.Build.VERSION.SDK_INT);
			UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
					UNITY_CALLBACK_METHOD_NAME, String.valueOf(permissionEnum));
			return;
		}

		try {
			// Check if already granted
			if (UnityPlayer.currentActivity
					.checkCallingOrSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED) {
				UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
						UNITY_CALLBACK_METHOD_NAME,
						String.valueOf(permissionEnum));
				return;
			}

			final FragmentManager fragmentManager = UnityPlayer.currentActivity
					.getFragmentManager();
			// Invisible fragment
			Fragment fragment = new PermissionFragment(permissionString, permissionEnum, fragmentManager);

			// Invisible fragment
			FragmentTransaction addTransaction = fragmentManager
					.beginTransaction();
			// Container id 0 adds the fragment without any view. commit is asynchronous, so the
			// request starts only when the fragment reaches onStart.
			addTransaction.add(0, fragment);
			addTransaction.commit();

		} catch (Exception e) {
			Log.w("Unity",
					String.format("Unable to request permission: %s",
							e.getMessage()));
			UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME,
					UNITY_CALLBACK_METHOD_NAME, String.valueOf(-permissionEnum));
		}
	}

	/**
	 * Check if app writes permission to modify system settings. Now android
	 * require user manually allow this permission to apps need modify system
	 * settings.
	 */
	public static boolean checkSystemWritePermission(boolean requestIfMissing) {
		boolean granted = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			granted = true;
		} else {
			granted = Settings.System.canWrite(UnityPlayer.currentActivity);
			// canWrite reports only the current state, so when the settings screen is launched,
			// this call still returns false whatever the user then chooses.
			if (!granted && requestIfMissing) {
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:"
						+ UnityPlayer.currentActivity.getPackageName()));
				UnityPlayer.currentActivity.startActivityForResult(intent, 666);
			}
		}
		return granted;
	}

	// Invisible fragment, public and static so that the fragment manager accepts it.
	public static class PermissionFragment extends Fragment {
		private final String permissionString;
		private final int permissionEnum;
		private final FragmentManager fragmentManager;

		PermissionFragment(String permissionString, int permissionEnum, FragmentManager fragmentManager) {
			this.permissionString = permissionString;
			this.permissionEnum = permissionEnum;
			this.fragmentManager = fragmentManager;
		}

		@Override
		public void onStart() {
			super.onStart();

			// Request the permission to user
			requestPermissions(new String[] { permissionString },
					permissionEnum);
		}

		@Override
		public void onRequestPermissionsResult(int requestCode,
				String[] permissions, int[] grantResults) {
			// make sure its Unity's callbacks.
			if (requestCode == permissionEnum) {
				// The request code check filters out other requests, and an empty grantResults, as
				// on an interrupted request, counts as a denial.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
					UnityPlayer.UnitySendMessage(
							UNITY_CALLBACK_GAMEOBJECT_NAME,
							UNITY_CALLBACK_METHOD_NAME,
							String.valueOf(permissionEnum));
				else
					UnityPlayer.UnitySendMessage(
							UNITY_CALLBACK_GAMEOBJECT_NAME,
							UNITY_CALLBACK_METHOD_NAME,
							String.valueOf(-permissionEnum));

				// After permission get or reject callback.
				FragmentTransaction removeTransaction = fragmentManager
						.beginTransaction();
				// Removing itself after replying means each grantPermission call yields one
				// fragment and one callback.
				removeTransaction.remove(this);
				removeTransaction.commit();
			}
		}
	}
}
