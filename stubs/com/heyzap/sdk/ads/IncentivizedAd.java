// Stand-in for the Heyzap SDK's rewarded video: as VideoAd, and a video shown to its end is reported complete.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class IncentivizedAd {

    private static final HeyzapAds.Placement placement = new HeyzapAds.Placement();
    private static HeyzapAds.OnIncentiveResultListener incentiveResultListener = null;

    public static void fetch() {
        placement.fetch();
    }

    public static boolean isAvailable() {
        return placement.isAvailable();
    }

    public static void display(Activity activity) {
        if (placement.show()) {
            // Every shown ad completes at once; the SDK reports onIncomplete when the viewer quits
            // early.
            if (incentiveResultListener != null) {
                incentiveResultListener.onComplete(HeyzapAds.DEFAULT_TAG);
            }
            placement.hide();
        }
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        placement.statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        incentiveResultListener = listener;
    }
}
