/*
 * Static helpers for the promotion screen: checking whether a package is installed, decoding an
 * image file into a Bitmap, and opening a package's store page through RateApp.
 */
package com.veldanix.promotion;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.velsavex.Social.RateApp;

public class Utils {

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that case
     * returns false.
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The store app's page for the package (RateApp opens it, or says the store is missing).
     */
    public static void openStore(Activity activity, String packageName) {
        RateApp.rate(activity, packageName);
    }
}
