/*
 * The No button of AdManager's exit dialog: it closes the dialog and leaves the activity running.
 */
package com.garlerix.GirlAngelandDevildress;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
	final AdManager adManager;

	ExitCancelListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
