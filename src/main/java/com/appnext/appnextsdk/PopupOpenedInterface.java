package com.appnext.appnextsdk;

/**
 * Told of the popup opened.
 */
public interface PopupOpenedInterface {
	/**
	 * Called after the dialog shows, once for each showPopup call that finds an ad.
	 */
	void popupOpened();
}
