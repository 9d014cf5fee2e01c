package com.appnext.appnextsdk;

/**
 * Told of an ad loaded.
 */
public interface AdLoadInterface {
	/**
	 * Called after the ad is kept, and before any popup that the load itself opens.
	 */
	void adLoaded();
}
