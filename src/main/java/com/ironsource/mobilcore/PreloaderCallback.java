/*
 * A pair of callbacks for when a preloader starts and stops.
 */
package com.ironsource.mobilcore;

public interface PreloaderCallback {

    public void onStart();

    public void onStop();
}
