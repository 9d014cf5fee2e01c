package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.bu;

/**
 * Only logs the click; nothing else changes.
 */
class AppnextPopupClickedListener implements bu {
	final AdManager adManager;

	AppnextPopupClickedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void a() {
		Log.v("ADS", "appnext popup clicked");
	}
}
