/*
 * Logs clicks on a popup shown by reloadAppnext; it changes no AdManager state at all.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.PopupClickedCallback;

class AppnextReloadPopupClickedListener implements PopupClickedCallback {
	final AdManager adManager;

	AppnextReloadPopupClickedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void popupClicked() {
		Log.v("ADS", "appnext popup clicked");
	}
}
