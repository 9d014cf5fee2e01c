package com.appnext.appnextsdk;

/**
 * Told of the popup opened.
 */
public interface bw {
	void a();
}
