/*
 * Logs when Appnext has no ad to cache; appnextCached stays false, so a back press goes straight
 * to the exit dialog.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.NoAdsInterface;

class AppnextNoAdsListener implements NoAdsInterface {
	final AdManager adManager;

	AppnextNoAdsListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void noAds() {
		Log.v("ADS", "appnext no ads");
	}
}
