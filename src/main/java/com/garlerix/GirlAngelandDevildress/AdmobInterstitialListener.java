/*
 * Records that the AdMob interstitial has loaded and, depending on AdManager's flags, shows it at
 * once and clears the banner container.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

class AdmobInterstitialListener extends AdListener {
	final AdManager adManager;

	AdmobInterstitialListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onAdClosed() {}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.d("DBG", "Failed Inter ad");
	}
	@Override
	public void onAdLeftApplication() {}
	@Override
	public void onAdLoaded() {
		Log.d("DBG", "Received Inter ad");
		adManager.interstitialCached = true;
		// When the flag is false, the ad stays cached for showAdmobInterstitial or
		// showInterstitialOrFallback.
		if (adManager.showInterstitialWhenLoaded) {
			adManager.interstitialAd.show();
		} else {
			Log.d("DBG", "Admob Inter ad cached!");
		}
		if (adManager.removeBannerOnLoad) {
			adManager.removeBannerViews();
		}
	}
	@Override
	public void onAdOpened() {}
}
