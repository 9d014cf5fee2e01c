/*
 * When the cached Appnext popup closes, clears popupOpen. If the popup was shown during a
 * back-press exit, it continues that exit by opening the confirmation dialog.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.util.Log;

import com.appnext.appnextsdk.PopupClosedCallback;

class AppnextPopupClosedListener implements PopupClosedCallback {
	final AdManager adManager;

	AppnextPopupClosedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void popupClosed() {
		Log.v("ADS", "appnext popup closed");
		adManager.popupOpen = false;

		if (adManager.exitPending) {
			// Needs context to still be set, meaning destroyAds has not run.
			adManager.showExitDialog((Activity) adManager.context);
		}
	}
}
