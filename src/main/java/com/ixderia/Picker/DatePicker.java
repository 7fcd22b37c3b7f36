/*
 * Shows a native date dialog on the UI thread, seeded from an integer such as 10203 (year 1, month
 * 2, day 3). It stores the picked date in done in that same form, where -1 means no date has been
 * picked yet.
 */
package com.ixderia.Picker;

import android.app.DatePickerDialog;

import com.unity3d.player.UnityPlayer;

/**
 * 日期选择器
 * 
 */
public class DatePicker {
	public static int done = -1;
	public static void Pick(final int origin) {
		done = -1;
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DatePickerDialog picker = new DatePickerDialog(
						UnityPlayer.currentActivity, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(
									android.widget.DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								done = year * 10000 + (monthOfYear + 1) * 100
										+ dayOfMonth;
							}
						}, origin / 10000, origin / 100 % 100 - 1, origin % 100);
				picker.show();
			}
		});
	}
}
