package com.veldania.souyue.trade.ui.helper;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Locale;

/** Opens a 24-hour time picker at the field's "HH:mm" and writes the chosen time back zero-padded. */
public class TimeHelper {

	public TimeHelper(Activity activity, final EditText edit) {
		int hour = 9;
		int minute = 0;
		// Expects "HH:mm". Text without a colon makes hm[1] throw, which is caught below.
		String[] hm = edit.getText().toString().split(":");
		// If only the minute fails to parse, the parsed hour is kept with minute 0.
		try {
			hour = Integer.parseInt(hm[0].trim());
			minute = Integer.parseInt(hm[1].trim());
		} catch (RuntimeException e) {
			// no time in the field yet: start at 09:00
		}
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int min) {
				// Locale.US keeps ASCII digits in the written time.
				edit.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, min));
			}
		}, hour, minute, true).show();
	}
}
