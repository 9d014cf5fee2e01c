package com.appnext.appnextsdk;

/**
 * Told of the popup clicked.
 */
public interface PopupClickedCallback {
	/**
	 * Called just before the popup closes when play opens the market.
	 */
	void popupClicked();
}
