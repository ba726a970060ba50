/*
 * Wraps the Heyzap ads SDK in static methods that share one Activity, one optional banner and one
 * listener. doOnCreate must run first: it stores the Activity, starts the SDK, can add a banner to
 * the content view, prefetches video and incentivized ads and registers callbacks. The show
 * methods then post display calls to the UI thread using the stored Activity, while removeBanner
 * or doOnDestroy release the banner. SDK callbacks are logged, and banner loads and incentive
 * results are passed on to the registered heyzapHelperListener.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.heyzap.sdk.ads.BannerAdView;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;
import com.veldanix.impossiblejourney.R;

import java.util.EventListener;

public class heyzapHelper {
	
	private static final String TAG = "heyzapHelper";
	/**
	 * Set only by doOnCreate; all three show methods do nothing while it is null.
	 */
	private static Activity activity = null;
	/**
	 * Non-null only between the banner build in doOnCreate and its release by removeBanner or
	 * doOnDestroy; it also decides whether setupCallbacks attaches a banner listener.
	 */
	private static BannerAdView banner = null;
	/**
	 * Single receiver for banner-loaded and incentive-result events; a later set replaces the
	 * earlier one, and null silences them.
	 */
	private static heyzapHelperListener listener = null;
	
	// interface
	public interface heyzapHelperListener extends EventListener {
		// バナーがロードできたら。
		public void onBannerLoaded();

		// インセンティブビデオが再生できたか
		public void onIncentiveResult(boolean result);
	}

	public static void setHeyzapHelperListener(heyzapHelperListener listener) {
		heyzapHelper.listener = listener;
	}

	public static heyzapHelperListener getHeyzapHelperListener() {
		return listener;
	}
	
	public static void doOnCreate(Activity activity, boolean isNoAds) {
		heyzapHelper.activity = activity;
		// Cleared first so that with isNoAds true, setupCallbacks finds no banner and registers no
		// banner listener.
		banner = null;
		if (activity != null) {
			// heyZapセットアップ
			String publisherID = activity.getResources().getString(R.string.heyZap_PublisherID);
			// The publisher ID comes from the app's string resources, and the SDK is started
			// before any ad is created or fetched.
			HeyzapAds.start(publisherID, activity);

			// banner作成
			if (isNoAds == false) {
				banner = new BannerAdView(activity);
				banner.setTag("banner");
				LinearLayout bannerLayout = new LinearLayout(activity);
				if (bannerLayout != null) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
					bannerLayout.addView(banner, lp);
					// removeBanner finds the wrapper in the content view again by this tag.
					bannerLayout.setTag("bannerLayout");
				}
				FrameLayout mainLayout = heyzapHelper.activity.findViewById(android.R.id.content);
				mainLayout.addView(bannerLayout);
				// load() is called after the view is attached; its outcome arrives later through
				// the banner listener that setupCallbacks sets.
				banner.load();
			}

			// キャッシュ
			VideoAd.fetch();
			IncentivizedAd.fetch();

			// コールバック登録
			setupCallbacks();
		}
	}

	public static void doOnDestroy(Activity activity) {
		if (banner != null) {
			banner.destroy();
			banner = null;
		}
	}

	public static void showInterstitialAd() {
		final Activity activity = heyzapHelper.activity;
		if (activity != null) {
			// Display is posted to the UI thread so these methods can be called from any thread;
			// the Activity is copied to a final local for the Runnable.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					InterstitialAd.display(activity);
				}
			});
		}
	}

	public static void showVideoAd() {
		final Activity activity = heyzapHelper.activity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Availability is checked inside the Runnable, at display time, so an ad not
					// yet fetched is skipped silently.
					if (VideoAd.isAvailable()) {
						VideoAd.display(activity);
					}
				}
			});
		}
	}
	
	public static boolean isLoadedIncentiveVideoAd() {
		return IncentivizedAd.isAvailable();
	}
	
	public static void showIncentiveVideoAd() {
		final Activity activity = heyzapHelper.activity;
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (IncentivizedAd.isAvailable()) {
						IncentivizedAd.display(activity);
					}
				}
			});
		}
	}

	/**
	 * Removal happens only if the tagged wrapper is still in the content view; otherwise the
	 * banner is kept alive. A removal that runs after the banner was released does nothing.
	 */
	public static void removeBanner() {
		if (activity != null && banner != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					FrameLayout mainLayout = activity.findViewById(android.R.id.content);
					if (mainLayout != null) {
						LinearLayout bannerLayout = mainLayout.findViewWithTag("bannerLayout");
						if (bannerLayout != null && banner != null) {
							// Only the banner is removed; the empty wrapper stays in the content
							// view.
							bannerLayout.removeView(banner);
							banner.destroy();
							banner = null;
						}
					}
				}
			});
		}
	}

	// コールバックをセット
	private static void setupCallbacks() {
		// バナーリスナー
		if (banner != null) {
			// Banner events are only logged, except a load, which notifies the listener so callers
			// can react once the banner is ready.
			HeyzapAds.BannerListener bannerListener = new HeyzapAds.BannerListener() {

				private static final String _TAG = "heyzapHelper_bannerListener";

				@Override
				public void onAdClicked(BannerAdView banner) {
					Log.d(_TAG, "onAdClicked() : " + banner.getAdTag());
				}

				@Override
				public void onAdError(BannerAdView banner, HeyzapAds.BannerError error) {
					Log.d(_TAG, "onAdError() : " + banner.getAdTag());
					Log.d(_TAG, "onAdError() Error : " + error.getErrorMessage());
				}

				@Override
				public void onAdLoaded(BannerAdView banner) {
					Log.d(_TAG, "onAdLoaded() : " + banner.getAdTag());
					// The listener field is read when the callback fires, so a listener set after
					// doOnCreate still receives the event.
					if (heyzapHelper.listener != null) {
						heyzapHelper.listener.onBannerLoaded();
					}
				}
			};
			banner.setBannerListener(bannerListener);
		}

		// ステータスチェンジリスナー
		HeyzapAds.OnStatusListener statusListener = new HeyzapAds.OnStatusListener() {
			private static final String _TAG = "heyzapHelper_statusListener";
	
			@Override
			public void onAvailable(String tag) {
				Log.d(_TAG, "onAvailable() tag: " + tag);
			}
	
			@Override
			public void onShow(String tag) {
				Log.d(_TAG, "onShow() tag: " + tag);
			}
	
			@Override
			public void onClick(String tag) {
				Log.d(_TAG, "onClick() tag: " + tag);
			}
	
			@Override
			public void onHide(String tag) {
				Log.d(_TAG, "onHide() tag: " + tag);
			}
	
			@Override
			public void onFailedToFetch(String tag) {
				Log.d(_TAG, "onFailedToFetch() tag: " + tag);
			}
	
			@Override
			public void onFailedToShow(String tag) {
				Log.d(_TAG, "onFailedToShow() tag: " + tag);
			}
	
			@Override
			public void onAudioStarted() {
				Log.d(_TAG, "onAudioStarted()");
			}
	
			@Override
			public void onAudioFinished() {
				Log.d(_TAG, "onAudioFinished()");
			}
		};
		// 基本的に全部に登録。
		InterstitialAd.setOnStatusListener(statusListener);
		// One status listener is shared by interstitial, video and incentivized ads; the tag
		// passed to each callback is only logged.
		VideoAd.setOnStatusListener(statusListener);
		IncentivizedAd.setOnStatusListener(statusListener);

		// インセンティブの結果
		HeyzapAds.OnIncentiveResultListener incentiveResultListener = new HeyzapAds.OnIncentiveResultListener() {
			private static final String _TAG = "heyzapHelper_incentiveResultListener";
			
			@Override
			public void onComplete(String tag) {
				Log.d(_TAG, "onComplete() tag: " + tag);
				onResult(true);
			}
	
			@Override
			public void onIncomplete(String tag) {
				Log.d(_TAG, "onIncomplete() tag: " + tag);
				onResult(false);
			}
			
			// onComplete maps to true and onIncomplete to false; if no listener is set, the result
			// is dropped.
			private void onResult(boolean result) {
				if (heyzapHelper.listener != null) {
					heyzapHelper.listener.onIncentiveResult(result);
				}
			}
		};
		IncentivizedAd.setOnIncentiveResultListener(incentiveResultListener);
	}
}
