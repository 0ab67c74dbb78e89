// Stand-in for the Chartboost SDK (ad services are not rebuilt): one shared instance; a cache
// request that the delegate allows succeeds, reported later on the main looper; a show that it
// allows reports the interstitial shown, then dismissed and closed. Nothing is drawn, so Back is
// never taken.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Chartboost {
	private static final String DEFAULT_LOCATION = "Default";
	private static Chartboost shared;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ChartboostDelegate delegate;
	private boolean cached;

	public static Chartboost sharedChartboost() {
		if (shared == null) shared = new Chartboost();
		return shared;
	}

	/**
	 * appId and appSignature are ignored here, whereas Chartboost's onCreate uses them to identify
	 * the app to its service.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
		cached = false;
	}

	public void startSession() {
	}

	public void cacheInterstitial() {
		cacheInterstitial(DEFAULT_LOCATION);
	}

	public void cacheInterstitial(String location) {
		if (!delegate.shouldRequestInterstitial(location)) return;
		handler.post(() -> {
			cached = true;
			delegate.didCacheInterstitial(location);
		});
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	public void showInterstitial() {
		if (!cached || !delegate.shouldDisplayInterstitial(DEFAULT_LOCATION)) return;
		cached = false;
		delegate.didShowInterstitial(DEFAULT_LOCATION);
		handler.post(() -> {
			delegate.didDismissInterstitial(DEFAULT_LOCATION);
			delegate.didCloseInterstitial(DEFAULT_LOCATION);
		});
	}

	public boolean onBackPressed() {
		return false;
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
