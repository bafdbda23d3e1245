// Stand-in for the ads SDK, which no registry here serves: the callbacks never fire, as no ad ever loads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
