/*
 * Dialog click handler that forwards its editor, the clicked dialog and the timestamp captured at
 * construction to PrefsDialogHelper.showDateDialog.
 */
package com.garlerix.GirlAngelandDevildress;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PrefsTimeClickListener implements DialogInterface.OnClickListener {
	final PrefsDialogHelper owner;
	final SharedPreferences.Editor editor;
	/**
	 * Fixed when the listener is created, so every click passes the same value.
	 */
	final long timestamp;

	PrefsTimeClickListener(PrefsDialogHelper prefsDialogHelper, SharedPreferences.Editor editor, long timestamp) {
		owner = prefsDialogHelper;
		this.editor = editor;
		this.timestamp = timestamp;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		owner.showDateDialog(editor, dialogInterface, this.timestamp);
	}
}
