/*
 * Closing a popup shown by reloadAppnext clears popupOpen and continues a pending exit with the
 * dialog. It then calls loadAppnext, which restores the caching listeners and caches the next ad.
 */
package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.util.Log;

import com.appnext.appnextsdk.PopupClosedCallback;

class AppnextReloadPopupClosedListener implements PopupClosedCallback {
	final AdManager adManager;

	AppnextReloadPopupClosedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void popupClosed() {
		Log.v("ADS", "appnext popup closed");
		adManager.popupOpen = false;

		if (adManager.exitPending) {
			adManager.showExitDialog((Activity) adManager.context);
		}

		// Load Appnext ad again for next time
		adManager.loadAppnext();
	}
}
