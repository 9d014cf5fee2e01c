package com.appnext.appnextsdk;

/**
 * Told of no ads.
 */
public interface bs {
	void a();
}
