package com.appnext.appnextsdk;

/**
 * Told of no ads.
 */
public interface NoAdsInterface {
	/**
	 * Called on a failed load, after any pending show is dropped.
	 */
	void noAds();
}
