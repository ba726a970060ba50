/*
 * Robolectric tests of the game's ads. They cover the banner inside the view tagged bannerLayout,
 * interstitial and video ads detected through status log lines, incentive videos, the effect of
 * the no-ads purchase, and Flurry events. Calls go through TestGame.callNative the way native code
 * reaches NativeInterface, and outcomes are read back from ShadowLog.
 */
package com.veldanix.impossiblejourney;

import static com.veldanix.impossiblejourney.TestGame.callNative;
import static com.veldanix.impossiblejourney.TestGame.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.heyzap.sdk.ads.BannerAdView;

import jp.co.velsavex.NativeInterface.NativeInterface;
import jp.co.velsavex.Purchase.PurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Log tag whose onShow message tells the tests that an ad was displayed.
     */
    private static final String STATUS = "heyzapHelper_statusListener";

    @Test
    public void bannerLoadedAfterNoAdsPurchaseIsRemoved() {
        impossiblejourney activity = TestGame.launch().get();
        ViewGroup bannerLayout = activity.findViewById(android.R.id.content).findViewWithTag("bannerLayout");
        BannerAdView banner = (BannerAdView) bannerLayout.getChildAt(0);

        // The purchase happens after launch, so the banner already exists. The assertion shows
        // that its next load empties the layout.
        TestGame.buyNoAdsInStore();
        PurchaseActivity.buyItem(activity.getString(R.string.Purchase_Item__NoAds));
        banner.load();
        // Runs the main-looper work posted by the load before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, bannerLayout.getChildCount());
    }

    @Test
    public void removeBannerAdRemovesShownBanner() {
        impossiblejourney activity = TestGame.launch().get();
        ViewGroup bannerLayout = activity.findViewById(android.R.id.content).findViewWithTag("bannerLayout");

        NativeInterface.removeBannerAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, bannerLayout.getChildCount());
    }

    @Test
    public void interstitialAndVideoAdsDisplay() throws Exception {
        TestGame.launch();

        callNative("showInterstitialAdEveryTime");
        assertTrue(logged(STATUS, "onShow() tag: default"));
        // Clears the log so the second check can only pass on the video ad's own onShow line.
        ShadowLog.clear();
        callNative("showVideoAd");
        assertTrue(logged(STATUS, "onShow() tag: default"));
    }

    @Test
    public void noAdsOwnedAtLaunchSuppressesBannerInterstitialAndVideo() throws Exception {
        // Buying before launch means the activity starts with no-ads already owned, so it never
        // creates a banner layout.
        TestGame.buyNoAdsInStore();
        impossiblejourney activity = TestGame.launch().get();

        assertNull(activity.findViewById(android.R.id.content).findViewWithTag("bannerLayout"));
        callNative("showInterstitialAdEveryTime");
        callNative("showVideoAd");
        // Neither the interstitial nor the video logged onShow.
        assertFalse(logged(STATUS, "onShow() tag: default"));
    }

    @Test
    public void incentiveVideoIsLoadedOnlyOnlineAndItsResultReachesTheGame() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        assertTrue((Boolean) callNative("isLoadedIncentiveVideoAd"));

        callNative("showIncentiveVideoAd");
        assertTrue(logged("impossiblejourney", "onIncentiveResult : true"));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Taking away the active network makes the incentive video report itself not loaded, which
        // covers the offline case.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse((Boolean) callNative("isLoadedIncentiveVideoAd"));
    }

    @Test
    public void gameEventsReachFlurry() {
        TestGame.launch();

        // Both calls must show up as FlurryAgent log lines, and the game count appears as a
        // parameter map.
        NativeInterface.reportFlurryWithEvent("STAGE_CLEAR");
        NativeInterface.reportFlurryWithGameCount(3);

        assertTrue(logged("FlurryAgent", "event STAGE_CLEAR"));
        assertTrue(logged("FlurryAgent", "event GAME_COUNT {count=3}"));
    }
}
