/*
 * Tests the two pickers through the dialogs and activity results that Robolectric records. The
 * date picker takes a yyyymmdd integer and leaves its answer in DatePicker.done. The image picker
 * starts a content request and stores the picked bytes in ImagePicker.data.
 */
package com.ixderia.Picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixderia.Game;
import com.ixderia.fourx.MZYWUnityPlayerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void datePickerShowsTheDateAndGivesTheOneSet() {
		Game.launch();
		DatePicker.Pick(20261217);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		android.widget.DatePicker shown = dialog.getDatePicker();
		assertEquals(2026, shown.getYear());
		// 20261217 splits into year 2026, month 12 and day 17. The widget counts months from zero,
		// so December shows as 11.
		assertEquals(11, shown.getMonth());
		assertEquals(17, shown.getDayOfMonth());

		dialog.updateDate(2027, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted, so done is read after the
		// dialog's callback has run.
		shadowOf(Looper.getMainLooper()).idle();
		// Setting 2027, month 0, day 5 gives 2027*10000 + (0+1)*100 + 5 = 20270105.
		assertEquals(20270105, DatePicker.done);
	}

	@Test
	public void aCancelledDatePickerLeavesMinusOne() {
		Game.launch();
		DatePicker.Pick(20261217);
		ShadowDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		// A cancelled dialog leaves done at -1.
		assertEquals(-1, DatePicker.done);
	}

	@Test
	public void imagePickerReadsThePickedImage() throws Exception {
		MZYWUnityPlayerActivity game = Game.launch().get();
		ImagePicker.Pick();
		IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		// The image request must use request code 31. receiveResult below passes back the same
		// intent so the result is matched to that request.
		assertEquals(31, request.requestCode);

		// A short byte array written to a temporary file; the picker must hand back exactly these
		// bytes.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 };
		File file = folder.newFile("picked.png");
		Files.write(file.toPath(), image);
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertArrayEquals(image, ImagePicker.data);
		assertEquals(1, ImagePicker.done);
	}

	@Test
	public void aCancelledImagePickerGivesNoData() {
		MZYWUnityPlayerActivity game = Game.launch().get();
		ImagePicker.Pick();
		IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
		shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		// On cancel the picker still sets done to 1, but leaves an empty, non-null array.
		assertEquals(0, ImagePicker.data.length);
		assertEquals(1, ImagePicker.done);
	}
}
