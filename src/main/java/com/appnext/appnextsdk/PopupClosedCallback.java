package com.appnext.appnextsdk;

/**
 * Told of the popup closed.
 */
public interface PopupClosedCallback {
	/**
	 * Called on every closeAd, even when no popup was showing.
	 */
	void popupClosed();
}
