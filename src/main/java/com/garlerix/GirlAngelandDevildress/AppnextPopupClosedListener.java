package com.garlerix.GirlAngelandDevildress;

import android.app.Activity;
import android.util.Log;

import com.appnext.appnextsdk.bv;

/**
 * When an exit is pending, the exit dialog opens once the ad closes. This listener does not load a
 * new ad.
 */
class AppnextPopupClosedListener implements bv {
	final AdManager adManager;

	AppnextPopupClosedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void a() {
		Log.v("ADS", "appnext popup closed");
		adManager.popupOpen = false;

		if (adManager.exitPending) {
			adManager.showExitDialog((Activity) adManager.context);
		}
	}
}
