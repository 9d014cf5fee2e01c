package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.bu;

/**
 * Only logs the click.
 */
class AppnextReloadPopupClickedListener implements bu {
	final AdManager adManager;

	AppnextReloadPopupClickedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void a() {
		Log.v("ADS", "appnext popup clicked");
	}
}
