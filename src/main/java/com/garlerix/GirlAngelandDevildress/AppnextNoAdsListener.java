package com.garlerix.GirlAngelandDevildress;

import android.util.Log;

import com.appnext.appnextsdk.bs;

/**
 * Leaves appnextCached false, so a back press goes straight to the exit dialog.
 */
class AppnextNoAdsListener implements bs {
	final AdManager adManager;

	AppnextNoAdsListener(AdManager adManager) {
		this.adManager = adManager;
	}

	@Override
	public void a() {
		Log.v("ADS", "appnext no ads");
	}
}
