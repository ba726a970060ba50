/*
 * Shared helpers for the Robolectric tests. They launch the game's activity through its full
 * start-up, buy the no-ads item through IabHelper, call NativeInterface statics by name the way
 * native code does, and search ShadowLog for an exact message.
 */
package com.veldanix.impossiblejourney;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Method;

import jp.co.velsavex.NativeInterface.NativeInterface;
import jp.co.velsavex.Purchase.IabHelper;
import jp.co.velsavex.Purchase.IabResult;
import jp.co.velsavex.Purchase.Purchase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity as the launcher does, and calls NativeInterface as the game does. */
public final class TestGame {

    public static ActivityController<impossiblejourney> launch() {
        // setup() runs create, start, post-create, resume and visible, so the activity is fully
        // started when it is returned.
        return Robolectric.buildActivity(impossiblejourney.class).setup();
    }

    /** The store sells the no-ads item (a test's own call) and the player buys it there. */
    public static void buyNoAdsInStore() {
        Application app = RuntimeEnvironment.getApplication();
        String sku = app.getString(R.string.Purchase_Item__NoAds);
        IabHelper.putOnSale(app, sku);
        // The purchase result is ignored here, and tests check its effect through what the game
        // then does.
        new IabHelper(app, "").launchPurchaseFlow(null, sku, 0, new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
            }
        }, app.getString(R.string.Purchase_Payload));
    }

    /** JNI ignores access, so the game reaches the private statics too. Runs what they post. */
    public static Object callNative(String name, Object... args) throws Exception {
        // Matches on name and argument count only, so the first method found with that count is
        // invoked; argument types are not compared.
        for (Method method : NativeInterface.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // The target is null because the methods are static. Reflection unboxes the
                // arguments, for example 987654321L for a long parameter.
                Object result = method.invoke(null, args);
                // Idles the main looper so anything the call posted to the UI thread has run
                // before the caller makes its assertions.
                shadowOf(Looper.getMainLooper()).idle();
                return result;
            }
        }
        throw new NoSuchMethodException(name);
    }

    public static boolean logged(String tag, String message) {
        // Looks for an exact, whole-message match among the entries logged under the tag since the
        // last clear.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
