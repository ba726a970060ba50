// Stand-in for the Heyzap ad SDK (no ad network): start, the listener types and the full-screen ad logic that InterstitialAd, VideoAd and IncentivizedAd share.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

    static final String DEFAULT_TAG = "default";
    static String publisherId = null;

    public static void start(String publisherId, Activity activity) {
        // The activity is ignored; the Heyzap SDK needs it to start its ad services.
        HeyzapAds.publisherId = publisherId;
        // once started, the SDK keeps an interstitial ready
        InterstitialAd.placement.fetch();
    }

    public interface BannerListener {
        void onAdClicked(BannerAdView banner);
        void onAdError(BannerAdView banner, BannerError error);
        void onAdLoaded(BannerAdView banner);
    }

    public static class BannerError {
        private final String message;

        BannerError(String message) {
            this.message = message;
        }

        public String getErrorMessage() {
            return message;
        }
    }

    public interface OnStatusListener {
        void onAvailable(String tag);
        void onShow(String tag);
        void onClick(String tag);
        void onHide(String tag);
        void onFailedToFetch(String tag);
        void onFailedToShow(String tag);
        void onAudioStarted();
        void onAudioFinished();
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);
        void onIncomplete(String tag);
    }

    /** One kind of full-screen ad: a fetch makes one ad available, a display uses it up. */
    static class Placement {
        private boolean available = false;
        OnStatusListener statusListener = null;

        void fetch() {
            available = true;
            if (statusListener != null) {
                statusListener.onAvailable(DEFAULT_TAG);
            }
        }

        boolean isAvailable() {
            return available;
        }

        /** Shows the fetched ad; the caller ends it with hide(). False when none is available. */
        boolean show() {
            boolean shown = available;
            available = false;
            if (statusListener != null && shown) {
                statusListener.onShow(DEFAULT_TAG);
            } else if (statusListener != null) {
                statusListener.onFailedToShow(DEFAULT_TAG);
            }
            return shown;
        }

        void hide() {
            if (statusListener != null) {
                statusListener.onHide(DEFAULT_TAG);
            }
        }
    }
}
