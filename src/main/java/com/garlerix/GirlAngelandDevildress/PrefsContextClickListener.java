/*
 * Dialog click handler that passes its saved preferences editor, the clicked dialog and a context
 * to PrefsDialogHelper.showTimeDialog; the index of the pressed button is not passed on.
 */
package com.garlerix.GirlAngelandDevildress;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class PrefsContextClickListener implements DialogInterface.OnClickListener {
	final PrefsDialogHelper owner;
	final SharedPreferences.Editor editor;
	final Context context;

	PrefsContextClickListener(PrefsDialogHelper prefsDialogHelper, SharedPreferences.Editor editor, Context context) {
		owner = prefsDialogHelper;
		this.editor = editor;
		this.context = context;
	}

	@Override
	public void onClick(final DialogInterface dialogInterface, int which) {
		owner.showTimeDialog(editor, dialogInterface, context);
	}
}
