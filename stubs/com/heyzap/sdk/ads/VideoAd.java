// Stand-in for the Heyzap SDK's video ad: a fetch makes one available, a display uses it up.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class VideoAd {

    private static final HeyzapAds.Placement placement = new HeyzapAds.Placement();

    public static void fetch() {
        placement.fetch();
    }

    public static boolean isAvailable() {
        return placement.isAvailable();
    }

    public static void display(Activity activity) {
        // Hidden at once, not when the viewer closes it.
        if (placement.show()) {
            placement.hide();
        }
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        placement.statusListener = listener;
    }
}
