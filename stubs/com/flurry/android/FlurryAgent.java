// Stand-in for the Flurry analytics SDK: it sends nothing and logs each session and event (tag FlurryAgent) instead.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void init(Context context, String apiKey) {
        Log.i(TAG, "init " + apiKey);
    }

    public static void onStartSession(Context context) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventName + " " + parameters);
    }
}
