/*
 * Forwards Activity lifecycle events to the ad and analytics helpers and logs each one: create
 * starts FlurryHelper and heyzapHelper, start and stop reach only FlurryHelper, destroy reaches
 * only heyzapHelper, and resume, pause, restart and back-press only log.
 */
package jp.co.velsavex.Advertising;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import jp.co.velsavex.Advertising.Providers.FlurryHelper;
import jp.co.velsavex.Advertising.Providers.heyzapHelper;

public class AdvertisingManager {
	
	private static String TAG = "VelsavexAdvertising";

	public static void doOnCreate(Activity activity, FrameLayout mainLayout, boolean isNoAds) {
		Log.v(TAG, "doOnCreate()");
		FlurryHelper.doOnCreate(activity);
		// isNoAds only decides whether a banner is built; the SDK start and video caching happen
		// either way.
		heyzapHelper.doOnCreate(activity, isNoAds);
	}
	
	public static void doOnStart(Activity activity){
		Log.v(TAG, "doOnStart()");
		FlurryHelper.doOnStart(activity);
	}
	
	public static void doOnResume(Activity activity){
		Log.v(TAG, "doOnResume()");
	}
	
	public static void doOnPause(Activity activity) {
		Log.v(TAG, "doOnPause()");
	}
	
	public static void doOnStop(Activity activity) {
		Log.v(TAG, "doOnStop()");
		FlurryHelper.doOnStop(activity);
	}
	
	public static void doOnDestroy(Activity activity) {
		Log.v(TAG, "doOnDestroy()");
		heyzapHelper.doOnDestroy(activity);
	}
	
	public static void doOnRestart(Activity activity){
		Log.v(TAG, "doOnRestart()");
	}

	public static void doOnBackPressed(Activity activity) {
		Log.v(TAG, "doOnBackPressed()");
	}
}
