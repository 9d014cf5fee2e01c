/*
 * Load callback used while reloadAppnext is active; it only logs and, unlike the caching listener,
 * does not set appnextCached.
 */
package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.AdLoadInterface;

class AppnextReloadLoadListener implements AdLoadInterface {
	final AdManager adManager;

	AppnextReloadLoadListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void adLoaded() {
		Log.v("ADS", "appnext on ad load");
	}
}
