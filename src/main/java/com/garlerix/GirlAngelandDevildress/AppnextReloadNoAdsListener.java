/*
 * When a popup shown by reloadAppnext has no ad, falls back to a MobileCore app-exit interstitial
 * instead.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.NoAdsInterface;

class AppnextReloadNoAdsListener implements NoAdsInterface {
	final AdManager adManager;

	AppnextReloadNoAdsListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void noAds() {
		Log.v("ADS", "appnext no ads");
		adManager.showMobileCoreInterstitial();
	}
}
