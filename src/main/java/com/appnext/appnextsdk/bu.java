package com.appnext.appnextsdk;

/**
 * Told of the popup clicked.
 */
public interface bu {
	void a();
}
