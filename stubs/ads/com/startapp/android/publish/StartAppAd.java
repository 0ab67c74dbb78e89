// Stand-in for the StartApp SDK (ad services are not rebuilt): every load succeeds, reported later
// on the main looper; a show reports the ad displayed, then hidden. Nothing is drawn; the exit ad,
// pause and resume do nothing.
package com.startapp.android.publish;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartAppAd implements Ad {
	private final Handler handler = new Handler(Looper.getMainLooper());

	public StartAppAd(Context context) {
	}

	public void loadAd(AdEventListener listener) {
		handler.post(() -> listener.onReceiveAd(this));
	}

	/**
	 * Reports a display even with no ad loaded, whereas StartApp's showAd shows only a loaded ad.
	 */
	public void showAd(AdDisplayListener listener) {
		listener.adDisplayed(this);
		handler.post(() -> listener.adHidden(this));
	}

	public void onBackPressed() {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
