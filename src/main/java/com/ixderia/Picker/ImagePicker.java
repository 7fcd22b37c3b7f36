/*
 * Opens the system content chooser for any image type and copies the chosen file's bytes into data
 * once the result is passed to PickResult. done is 0 while waiting and 1 once any result arrives,
 * whatever its outcome.
 */
package com.ixderia.Picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ImagePicker {
	public static final int IMAGE_PICKER_ACTIVITY = 31;
	public static int done = 0;
	public static byte[] data = {};

	public static void Pick() {
		done = 0;
		data = new byte[]{};

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		UnityPlayer.currentActivity.startActivityForResult(intent,
				IMAGE_PICKER_ACTIVITY);
	}

	/**
	 * Does not check the request code, so callers must pass only results for
	 * IMAGE_PICKER_ACTIVITY. On a cancel or any read error it returns false and leaves data empty.
	 */
	public static boolean PickResult(int resultCode, Intent intent) {
		done = 1;
		data = new byte[]{};
		if (resultCode == Activity.RESULT_OK) {
			Uri uri = intent.getData();
			try (InputStream stream = UnityPlayer.currentActivity
						.getContentResolver().openInputStream(uri)) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] buff = new byte[10240];
				int rc = 0;
				while ((rc = stream.read(buff)) != -1) {
					buffer.write(buff, 0, rc);
				}
				data = buffer.toByteArray();
				return true;
			} catch (Exception e) {
			}
		}
		return false;
	}
}
