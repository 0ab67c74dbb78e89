// Stand-in for the AdMob SDK (ad services are not rebuilt): every load succeeds, reported later on
// the main looper; a show reports the ad presented, then dismissed. Nothing is drawn.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	/**
	 * The activity and ad unit id are ignored here, whereas AdMob's InterstitialAd needs the unit
	 * id to load.
	 */
	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			ready = true;
			listener.onReceiveAd(this);
		});
	}

	public boolean isReady() {
		return ready;
	}

	public void show() {
		if (!ready) return;
		ready = false;
		listener.onPresentScreen(this);
		handler.post(() -> listener.onDismissScreen(this));
	}
}
