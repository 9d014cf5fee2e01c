package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.bs;

/**
 * When Appnext has nothing to show, MobileCore's app-exit interstitial is shown instead.
 */
class AppnextReloadNoAdsListener implements bs {
	final AdManager adManager;

	AppnextReloadNoAdsListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void a() {
		Log.v("ADS", "appnext no ads");
		adManager.showMobileCoreInterstitial();
	}
}
