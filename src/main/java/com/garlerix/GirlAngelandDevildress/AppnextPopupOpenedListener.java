/*
 * Sets popupOpen when the Appnext popup appears, so the next back press closes it instead of
 * starting the exit flow.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.PopupOpenedInterface;

class AppnextPopupOpenedListener implements PopupOpenedInterface {
	final AdManager adManager;

	AppnextPopupOpenedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void popupOpened() {
		Log.v("ADS", "appnext popup opened");
		adManager.popupOpen = true;
	}
}
