// Stand-in for the StartApp SDK (ad services are not rebuilt): an ad shown, then hidden.
package com.startapp.android.publish;

public interface AdDisplayListener {
	void adHidden(Ad ad);

	void adDisplayed(Ad ad);
}
