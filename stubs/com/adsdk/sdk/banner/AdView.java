// Stand-in for the Mobfox SDK's banner AdView (ad services are not rebuilt here): an empty view that
// reaches no network; every ad request answers "no ad" later on the main looper.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.adsdk.sdk.AdListener;

public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable noAd = new Runnable() {
		@Override
		public void run() {
			if (adListener != null) adListener.noAdFound();
		}
	};
	private AdListener adListener;

	public AdView(Context context, String requestUrl, String publisherId, boolean includeLocation,
			boolean animation) {
		super(context);
	}

	/** No ad is requested from a server here, so the ad space goes unused. */
	public void setAdspaceWidth(int width) {}

	public void setAdspaceHeight(int height) {}

	public void setAdspaceStrict(boolean strict) {}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadNextAd() {
		handler.removeCallbacks(noAd);
		handler.post(noAd);
	}

	/** Drops a request still under way. */
	public void pause() {
		handler.removeCallbacks(noAd);
	}

	public void resume() {
		loadNextAd();
	}
}
