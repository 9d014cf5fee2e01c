/*
 * Handles AdMob banner events for AdManager: retries once on failure and makes the container
 * visible when an ad arrives.
 */
package com.garlerix.GirlAngelandDevildress;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class AdmobBannerListener extends AdListener {
	final AdManager adManager;

	AdmobBannerListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void onAdClosed() {}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		try {
			// Retries only on the first failure: at count 0 it reloads and the count becomes 1, so
			// a second failure just increments it until a load resets it to 0.
			if (adManager.admobFailCount < 1) {
				adManager.admobBanner.loadAd(adManager.buildAdRequest(false,false));
			}
			adManager.admobFailCount++;
		} catch (Exception err) {}
	}
	@Override
	public void onAdLeftApplication() {}
	@Override
	public void onAdLoaded() {
		adManager.admobFailCount = 0;
		if (adManager.adContainer != null) {
			adManager.adContainer.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onAdOpened() {}
}
