// Stand-in for the Heyzap SDK's banner: a grey placeholder strip that reports its load on the main looper.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerAdView extends View {

    private HeyzapAds.BannerListener bannerListener = null;
    private boolean destroyed = false;

    public BannerAdView(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (50 * density));
        setBackgroundColor(Color.GRAY);
    }

    public void setBannerListener(HeyzapAds.BannerListener listener) {
        bannerListener = listener;
    }

    public String getAdTag() {
        return HeyzapAds.DEFAULT_TAG;
    }

    /** Reported later, so a listener set after load() still hears it. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (destroyed || bannerListener == null) {
                    return;
                }
                if (HeyzapAds.publisherId == null) {
                    bannerListener.onAdError(BannerAdView.this, new HeyzapAds.BannerError("Heyzap is not started"));
                } else {
                    bannerListener.onAdLoaded(BannerAdView.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
