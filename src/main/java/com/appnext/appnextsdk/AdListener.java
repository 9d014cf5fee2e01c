package com.appnext.appnextsdk;

/**
 * Told how an ad request ends, on the main thread.
 */
interface AdListener {
	/**
	 * Appnext's own implementation only logs the thumbnail url.
	 */
	void onAdReceived(String thumbnailUrl);

	void onAdLoaded();

	void onAdFailed();
}
