/*
 * Static wrapper over FlurryAgent for the game's activity. doOnCreate has to run first, because it
 * initialises the agent with the key from resources. Sessions then open in doOnStart and close in
 * doOnStop.
 */
package jp.co.velsavex.Advertising.Providers;

import android.app.Activity;

import com.flurry.android.FlurryAgent;
import com.veldanix.impossiblejourney.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Static wrapper around the Flurry agent: the session follows the activity's start and stop, and
 * the game's events are logged by name.
 */
public class FlurryHelper {

	public static void doOnCreate(Activity activity) {
		FlurryAgent.init(activity, activity.getResources().getString(R.string.flurry_api_key));
	}

	public static void doOnStart(Activity activity) {
		FlurryAgent.onStartSession(activity);
	}

	public static void doOnStop(Activity activity) {
		FlurryAgent.onEndSession(activity);
	}

	public static void reportFlurryWithEvent(String eventName) {
		FlurryAgent.logEvent(eventName);
	}

	/**
	 * Sends the count as a string parameter, so 3 logs GAME_COUNT with the map {count=3}.
	 */
	public static void reportFlurryWithGameCount(int gameCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("count", String.valueOf(gameCount));
		FlurryAgent.logEvent("GAME_COUNT", params);
	}
}
