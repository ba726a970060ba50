/*
 * Bridges native game code to the Android side with static methods, most with no caller inside the
 * class, that get the current Activity from Cocos2dxActivity.getContext() and hand work to the
 * social, ranking, purchase and ad helpers. The video and interstitial entry points check
 * PurchaseActivity.isPurchasedNoAds before showing anything. A progress dialog is held in a static
 * field between showIndicator and hideIndicator. The native declarations go the other way, letting
 * Java ask for the window size and game state and report incentive results.
 */
package jp.co.velsavex.NativeInterface;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.veldanix.impossiblejourney.impossiblejourney;

import jp.co.velsavex.Advertising.Providers.FlurryHelper;
import jp.co.velsavex.Advertising.Providers.heyzapHelper;
import jp.co.velsavex.Purchase.PurchaseActivity;
import jp.co.velsavex.Social.GooglePlayServices.GooglePlayServicesManager;
import jp.co.velsavex.Social.RateApp;
import jp.co.velsavex.Social.ShareUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NativeInterface {
	
	private final static String TAG = "NativeInterface";
	/**
	 * Holds the dialog made by showIndicator so hideIndicator can dismiss it; a second
	 * showIndicator replaces the reference.
	 */
	private static ProgressDialog pd = null;
	private static void setWindowSize(float windowWidth, float windowHeight )
	{
	}

	private static native float windowSizeX();
	private static native float windowSizeY();
	public  static native boolean isInGame();
	
	private static void startCocos2dxScene()
	{
		// スプラッシュ画面を閉じます。
		impossiblejourney.closeSplashActivity();
	}

	// ランキング関係
	private static void rankingShowLeaderBoard(int difficulty)
	{
		// Most bridge methods below repeat this lookup; the cast assumes the Cocos2d-x context is
		// an Activity, and a null context makes the call do nothing.
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			// difficulty is not passed on, so a single world leaderboard is shown.
			GooglePlayServicesManager.showWorldLeaderboard(activity);
		}
	}
	
	private static void rankingReportScore(long score, int difficulty)
	{
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			// とりあえず実績を登録。
			GooglePlayServicesManager.pushAcomplishements( activity, score, difficulty );
		}
	}
	
	// Cocos2d-xからツイッター/シェアを利用できるようにする。
	private static void launchWebView( String url )
	{
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			ShareUtils.launchUrl(activity, url);
		}
	}
	
	private static void launchTwitter( int numTargetFramesPerSec, long score, String challengeID ) {
	}
	
	private static void launchTwitterWithMessage(String message)
	{
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			ShareUtils.launchTwitterWithMessage(activity, message);
		}
	}
	
	private static void launchTwitterWithImage(String message, String imageUrl)
	{
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			ShareUtils.launchTwitterWithImage(activity, message, imageUrl);
		}
	}
	
	private static void launchShare(String message, String imageUrl)
	{
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			// Makes the same ShareUtils call as launchTwitterWithImage, with the same arguments.
			ShareUtils.launchTwitterWithImage(activity, message, imageUrl);
		}
	}
	
	private static void showReviewPopup()
	{
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null)
		{
			RateApp.rate(activity);
		}
	}
	
	private static void showReview()
	{
		// Both entry names lead to the same RateApp.rate call.
		showReviewPopup();
	}
	
	// 動画広告表示
	private static void showVideoAd()
	{
		boolean isNoAds = PurchaseActivity.isPurchasedNoAds();
		if (isNoAds == false) {
			// Skipped for no-ads buyers; the incentive video below has no such check, so it stays
			// available after purchase.
			heyzapHelper.showVideoAd();
		}
	}

	// インセンティブ動画広告表示
	private static void showIncentiveVideoAd()
	{
		heyzapHelper.showIncentiveVideoAd();
	}

	// インセンティブ動画ロード状況
	private static boolean isLoadedIncentiveVideoAd()
	{
		boolean result = false;

		Activity activity = (Activity)Cocos2dxActivity.getContext();
		// Reports false when offline even if the SDK has an ad cached, and each query's result is
		// logged.
		if(activity != null && impossiblejourney.isOnline(activity)) {
			result = heyzapHelper.isLoadedIncentiveVideoAd();
		}

		Log.d(TAG, "isLoadedIncentiveVideoAd() : " + result);
		return result;
	}

	// 動画広告の表示フラグを取得
	private static String getHeyzapRemoteData(String key)
	{
		return "";
	}
	
	// フラリーログイベント。
	public static void reportFlurryWithGameCount(int gameCount) {
		FlurryHelper.reportFlurryWithGameCount(gameCount);
	}

	public static void reportFlurryWithEvent(String eventName) {
		FlurryHelper.reportFlurryWithEvent(eventName);
	}

	// Ads関係
	private static void showInterstitialAdWithCount(int counter) {
		// なにもしない
	}

	private static void showInterstitialAdEveryTime() {
		boolean isNoAds = PurchaseActivity.isPurchasedNoAds();
		if (isNoAds == false) {
			// Unlike showInterstitialAdWithCount, this shows an interstitial on every call unless
			// no-ads was purchased.
			heyzapHelper.showInterstitialAd();
		}
	}
	
	// 終了時の広告。
	private static void showExitAd() {
	}
	
	// バナー広告を消す。
	public static void removeBannerAd() {
		// There is no purchase check here; heyzapHelper.removeBanner does nothing when no banner
		// exists.
		heyzapHelper.removeBanner();
	}
		
	// 広告を消すことを購入、してるか。
	private static boolean isPurchasedRemoveAd() {
		boolean result = PurchaseActivity.isPurchasedNoAds();
		Log.d(TAG, "isPurchased:" + result);
		return result;
	}	
		
	// バナー/インタースティシャル広告をHeyZapにするか否か。
	private static boolean getIsShowHeyzap() {
		return true;
	}

	// インジケータを表示します。
	private static void showIndicator() {
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null) {
			// The dialog is created and shown on the UI thread, and the Activity captured here
			// owns it.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					pd = new ProgressDialog(activity);
					pd.setMessage("処理中...");
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);

					pd.show();
				}
			});
		}
	}

	// インジケータを非表示にします。
	private static void hideIndicator() {
		Activity activity = (Activity)Cocos2dxActivity.getContext();
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The null check covers hideIndicator running before any showIndicator.
					if (pd != null) {
						pd.dismiss();
					}
				}
			});
		}
	}

	// 動画広告のインセンティブ結果を通知します。
	public static native void onIncentiveResult(boolean result);
}
