// Stand-in for the AdMob SDK (ad services are not rebuilt): a request carries nothing here.
package com.google.ads;

public class AdRequest {
	/**
	 * This enum has no constants, unlike AdMob's ErrorCode, which names the kinds of failure.
	 */
	public enum ErrorCode {
	}
}
