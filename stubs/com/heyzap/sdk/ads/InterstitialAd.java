// Stand-in for the Heyzap SDK's interstitial ad: shows the ready ad and fetches the next one.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class InterstitialAd {

    static final HeyzapAds.Placement placement = new HeyzapAds.Placement();

    public static void display(Activity activity) {
        // Hidden at once, not on the viewer's close.
        if (placement.show()) {
            placement.hide();
            placement.fetch();
        }
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        placement.statusListener = listener;
    }
}
