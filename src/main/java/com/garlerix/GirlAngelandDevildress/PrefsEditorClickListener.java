/*
 * Dialog click handler that hands its preferences editor and the clicked dialog to
 * PrefsDialogHelper.handleEditorClick, without the button index.
 */
package com.garlerix.GirlAngelandDevildress;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class PrefsEditorClickListener implements DialogInterface.OnClickListener {
	final PrefsDialogHelper owner;
	final SharedPreferences.Editor editor;

	PrefsEditorClickListener(PrefsDialogHelper prefsDialogHelper, SharedPreferences.Editor editor) {
		owner = prefsDialogHelper;
		this.editor = editor;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		owner.handleEditorClick(editor, dialogInterface);
	}
}
