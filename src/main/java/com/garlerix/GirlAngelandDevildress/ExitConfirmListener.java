/*
 * The Yes button of AdManager's exit dialog: it dismisses the dialog and finishes the activity
 * given when the dialog was built.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final AdManager adManager;
	final Activity activity;

	ExitConfirmListener(AdManager adManager, Activity activity) {
		this.adManager = adManager;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Dismissed first so the dialog does not stay attached to the finishing activity.
		dialogInterface.dismiss();
		this.activity.finish();
	}
}
