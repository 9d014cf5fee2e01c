/*
 * Marks an Appnext ad as cached, so handleBackPress and showInterstitialOrFallback may show it.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.AdLoadInterface;

class AppnextAdCachedListener implements AdLoadInterface {
	final AdManager adManager;

	AppnextAdCachedListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void adLoaded() {
		Log.v("ADS", "appnext on ad cached");
		adManager.appnextCached = true;
	}
}
