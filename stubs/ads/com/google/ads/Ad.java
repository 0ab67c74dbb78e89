// Stand-in for the AdMob SDK (ad services are not rebuilt): an ad that the listener reports on.
package com.google.ads;

public interface Ad {
}
