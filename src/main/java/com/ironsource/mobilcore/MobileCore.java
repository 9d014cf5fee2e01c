// Stand-in for MobileCore's ad network (not rebuilt here): every interstitial answers "no ad".
package com.ironsource.mobilcore;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

/**
 * MobileCore's entry point: loads ad units and shows the interstitial behind the preloader.
 * Stand-in: the MobileCore ad network itself is not rebuilt here; every interstitial request
 * answers "no ad" on the main looper, which dismisses the preloader.
 */
public final class MobileCore {

    public enum AD_UNITS {
        INTERSTITIAL
    }

    public enum AD_UNIT_TRIGGER {
        APP_EXIT
    }

    private static Context context;
    /**
     * One pending load for each trigger; loading twice still allows only one show.
     */
    private static final Set<AD_UNIT_TRIGGER> loadedTriggers = EnumSet.noneOf(AD_UNIT_TRIGGER.class);

    private MobileCore() {
    }

    static Context getContext() {
        return context;
    }

    public static void loadAdUnit(AD_UNITS unit, AD_UNIT_TRIGGER trigger) {
        loadedTriggers.add(trigger);
    }

    /**
     * Shows the preloader for an interstitial loaded for this trigger, and uses that load up; the
     * callback may be null.
     */
    public static void showInterstitial(Activity activity, AD_UNIT_TRIGGER trigger, final PreloaderCallback callback) {
        // Without a load for this trigger, nothing is shown and the callback is not called.
        if (!loadedTriggers.remove(trigger)) {
            return;
        }
        // Keeps the application context, not the activity.
        context = activity.getApplicationContext();
        if (PreloaderAnimator.animation == null) {
            // The frames load only once; later shows reuse the animation.
            new PreloaderTask().execute();
        }
        PreloaderAnimator.show(activity);
        if (callback != null) callback.onStart();
        // the stand-in ad network: no ad
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PreloaderAnimator.dismiss();
                if (callback != null) callback.onStop();
            }
        });
    }
}
