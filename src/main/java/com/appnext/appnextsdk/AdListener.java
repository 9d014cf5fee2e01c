package com.appnext.appnextsdk;

/**
 * Told how an ad request ends; onAdReceived comes from the loading thread.
 */
interface AdListener {
	void onAdReceived(String thumbnailUrl);

	void onAdLoaded();

	void onAdFailed();
}
