/*
 * Builds the list of promoted apps from a parsed JSON object, pairing each entry with the display
 * count saved for its package name. The constructor reads the stored counts once, and after that
 * the App objects hold them. increaseDisplayCount changes both the in-memory count and the stored
 * value, so the two stay equal.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps that a campaign promotes, in file order:
 * {"apps": [{"packageName": "...", "imageUrl": "...", "displayLimit": 3}, ...]}.
 * How often each app was shown is kept in the "Promotion" preferences, by package name.
 */
public class Campaign {

    private static final String PREFS_NAME = "Promotion";

    public static class App {
        private final String packageName;
        private final String imageUrl;
        private final int displayLimit;
        /**
         * The only mutable field. It starts at the stored count, which is 0 when the package has
         * none, and only Campaign.increaseDisplayCount changes it.
         */
        private int displayCount;

        App(String packageName, String imageUrl, int displayLimit, int displayCount) {
            this.packageName = packageName;
            this.imageUrl = imageUrl;
            this.displayLimit = displayLimit;
            this.displayCount = displayCount;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getDisplayLimit() {
            return displayLimit;
        }

        public int getDisplayCount() {
            return displayCount;
        }
    }

    private final List<App> apps = new ArrayList<App>();

    /**
     * A missing key or a wrong type makes getJSONArray, getString or getInt throw JSONException,
     * so no Campaign comes back from a bad document. An empty array gives an empty list. Duplicate
     * package names each get their own entry, but those entries share one stored count.
     */
    Campaign(Context context, JSONObject json) throws JSONException {
        SharedPreferences counts = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        JSONArray list = json.getJSONArray("apps");
        for (int i = 0; i < list.length(); i++) {
            JSONObject app = list.getJSONObject(i);
            String packageName = app.getString("packageName");
            apps.add(new App(packageName, app.getString("imageUrl"), app.getInt("displayLimit"),
                    counts.getInt(packageName, 0)));
        }
    }

    /**
     * Returns the field itself rather than a copy, with apps in the file's order.
     */
    public List<App> getApps() {
        return apps;
    }

    /**
     * Increments in memory and then commits synchronously, so a stored 2 becomes 3 in both places
     * before the call returns.
     */
    public void increaseDisplayCount(Activity activity, App app) {
        app.displayCount++;
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(app.getPackageName(), app.displayCount).commit();
    }
}
