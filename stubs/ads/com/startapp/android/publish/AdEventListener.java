// Stand-in for the StartApp SDK (ad services are not rebuilt): the outcome of a load.
package com.startapp.android.publish;

public interface AdEventListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
