package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.bt;

/**
 * Only logs the load; appnextCached stays unchanged on this path.
 */
class AppnextReloadLoadListener implements bt {
	final AdManager adManager;

	AppnextReloadLoadListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void a() {
		Log.v("ADS", "appnext on ad load");
	}
}
