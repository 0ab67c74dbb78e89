// Stand-in for the StartApp SDK (ad services are not rebuilt): an ad that the listeners report on.
package com.startapp.android.publish;

public interface Ad {
}
