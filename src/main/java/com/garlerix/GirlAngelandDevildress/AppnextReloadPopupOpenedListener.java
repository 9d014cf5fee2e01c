/*
 * Marks the popup shown by reloadAppnext as open, so handleBackPress closes it on the next back
 * press instead of exiting.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.PopupOpenedInterface;

class AppnextReloadPopupOpenedListener implements PopupOpenedInterface {
	final AdManager adManager;

	AppnextReloadPopupOpenedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void popupOpened() {
		Log.v("ADS", "appnext popup opened");
		adManager.popupOpen = true;
	}
}
