/*
 * Logs clicks on the Appnext popup registered by loadAppnext; no AdManager state changes.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.PopupClickedCallback;

class AppnextPopupClickedListener implements PopupClickedCallback {
	final AdManager adManager;

	AppnextPopupClickedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void popupClicked() {
		Log.v("ADS", "appnext popup clicked");
	}
}
