/*
 * Chartboost delegate for AdManager: records cached interstitials, approves every request and
 * display, and logs close and dismiss events. On a load failure it falls back to the AdMob
 * interstitial or a cached Appnext popup.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

class ChartboostAdListener extends ChartboostDelegate {
	final AdManager adManager;

	ChartboostAdListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void didCacheInterstitial(String location) {
		Log.d("DBG", "DID CACHE INTERSTITIAL '" + (location==null?"null":location));
		adManager.chartboostCached = true;
	}

	@Override
	public void didClickInterstitial(String location) {
	}

	@Override
	public void didCloseInterstitial(String location) {
		Log.d("DBG", "DID CLOSE INTERSTITIAL: " + (location==null?"null":location));
	}

	@Override
	public void didDismissInterstitial(String location) {
		Log.d("DBG", "DID DISMISS INTERSTITIAL: " + (location==null?"null":location));
	}

	@Override
	public void didDisplayInterstitial(String location) {
	}

	@Override
	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
		Log.d("DBG", "DID FAIL TO LOAD INTERSTITIAL '" + (location==null?"null":location) + " Error: " + error.name());
		// showInterstitialOrFallback shows the AdMob interstitial if it is loaded, otherwise a
		// cached Appnext popup.
		adManager.showInterstitialOrFallback(true);
	}

	@Override
	public boolean shouldDisplayInterstitial(String location) {
		Log.d("DBG", "SHOULD DISPLAY INTERSTITIAL '" + (location==null?"null":location));
		// Returning true lets Chartboost display every interstitial at any location.
		return true;
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		Log.d("DBG", "SHOULD REQUEST INTERSTITIAL '" + (location==null?"null":location));
		// Returning true lets Chartboost request interstitials at any location.
		return true;
	}
}
