/*
 * Shows a yes/no dialog, then a time picker, then a date picker, and each step dismisses the
 * dialog before it; all steps share one editor on the "REMINDER" preferences. Hour and minute are
 * copied out of the time picker when the date dialog is built, and the date picker exists only
 * from then on. handleEditorClick therefore writes a time only when the chain reached the date
 * step.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * The reminder dialog chain: a first dialog, then the time, then the date; the chosen moment is
 * saved in the "REMINDER" preferences.
 */
class PrefsDialogHelper {
	static final String PREFS = "REMINDER";
	static final String KEY_TIME = "REMINDER_TIME";

	TimePicker timePicker;
	DatePicker datePicker;
	int hour;
	int minute;

	void show(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
		new AlertDialog.Builder(context)
				.setTitle("Reminder")
				.setMessage("Set a time to be reminded?")
				.setPositiveButton("Yes", new PrefsContextClickListener(this, editor, context))
				.setNegativeButton("No", new PrefsEditorClickListener(this, editor))
				.show();
	}

	void showTimeDialog(SharedPreferences.Editor editor, DialogInterface previous, Context context) {
		previous.dismiss();
		timePicker = new TimePicker(context);
		new AlertDialog.Builder(context)
				.setTitle("Time")
				.setView(timePicker)
				.setPositiveButton("Next", new PrefsTimeClickListener(this, editor, System.currentTimeMillis()))
				.show();
	}

	@SuppressWarnings("deprecation")
	void showDateDialog(SharedPreferences.Editor editor, DialogInterface previous, long timestamp) {
		// Read before the time dialog is dismissed; the date dialog then reuses the time picker's
		// context.
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
		previous.dismiss();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		datePicker = new DatePicker(timePicker.getContext());
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		new AlertDialog.Builder(timePicker.getContext())
				.setTitle("Date")
				.setView(datePicker)
				.setPositiveButton("Save", new PrefsEditorClickListener(this, editor))
				.show();
	}

	/** Saves the chosen date and time, if any were chosen, and closes the dialog. */
	void handleEditorClick(SharedPreferences.Editor editor, DialogInterface dialog) {
		if (datePicker != null) {
			Calendar calendar = Calendar.getInstance();
			// Clearing first sets the seconds and milliseconds to zero, so the saved value is
			// exactly the chosen minute.
			calendar.clear();
			calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute);
			editor.putLong(KEY_TIME, calendar.getTimeInMillis());
		}
		// The commit runs even without a date, so the No path saves nothing new but still ends the
		// editor.
		editor.commit();
		dialog.dismiss();
	}
}
