package jp.co.velsavex.Purchase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.veldanix.impossiblejourney.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Activity that owns the single in-app billing helper and reports results to native code through
 * the static callbacks below. All state is static so native callers can reach it without an
 * instance.
 */
public class PurchaseActivity extends Cocos2dxActivity {
    /**
     * Passed to launchPurchaseFlow in buyItem. onActivityResult hands every result to the helper,
     * which handles only its own.
     */
    private static final int RC_REQUEST = 10001; // request code for the purchase flow
    private static final String TAG = "PurchaseActivity";

    // Does the user have the item?
    private static final String PREF_NO_ADS_KEY = "pref_no_ads_key";
    /**
     * The no-ads flag lives in its own preferences file, named by PREF_NO_ADS_KEY, under the key
     * PREF_NO_ADS_VALUE.
     */
    private static final String PREF_NO_ADS_VALUE = "pref_no_ads_value";

    /**
     * Set in onCreate from a string resource. It is sent with every purchase and compared in
     * verifyDeveloperPayload.
     */
    private static String payload = null;

    // Responsible for handling the billing
    private static IabHelper mHelper;

    /////////////////////////////////////////////////////////////
    // Native callbacks

    public static native String getVelsavexAPIHost();
    public static native void appStoreUtilCallbackDidRestore(int success);
    public static native void appStoreUtilCallbackDidFinishRestoreOperation();
    public static native void appStoreUtilCallbackDidBuyItem(String itemId);
    public static native void appStoreUtilCallbackDidFinishBuyItemOperation(String itemId);
    public static native void addRewardPoint(int point);

    /////////////////////////////////////////////////////////////
    // save/load

    // Does the user have the item?
    private static boolean getPurchasedNoAds() {
        // Mode 0 is MODE_PRIVATE. Returns false when nothing was ever saved.
        SharedPreferences purchase = sContext.getSharedPreferences(PREF_NO_ADS_KEY, 0);
        boolean noAdsFlg = purchase.getBoolean(PREF_NO_ADS_VALUE, false);
        return noAdsFlg;

    }

    /**
     * commit() writes synchronously, so the flag is on disk before the native callbacks that
     * follow each call.
     */
    private static void setPurchasedNoAds(boolean no_ads) {
        SharedPreferences purchase = sContext.getSharedPreferences(PREF_NO_ADS_KEY, 0);
        SharedPreferences.Editor editor = purchase.edit();
        editor.putBoolean(PREF_NO_ADS_VALUE, no_ads);
        editor.commit();
    }

    /**
     * Entry point for native code. It reads the stored flag on every call and keeps no cached
     * copy.
     */
    public static boolean isPurchasedNoAds() {
        boolean noAdsFlg = getPurchasedNoAds();
        return noAdsFlg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* base64EncodedPublicKey is the application's public key
         * from the Google Play developer console.
         */
        // ペイロードはセキュリティチェックの追加要素
        payload = getResources().getString(R.string.Purchase_Payload);
        String base64EncodedPublicKey = getResources().getString(R.string.Purchase_App_LicenceKey);

        // Sanity checks that the key and package name have been set up
        if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) throw new RuntimeException(
                "Please put your app's public key in MainActivity.java. See README.");
        // Throwing here stops the activity before any billing setup starts with placeholder
        // values.
        if (getPackageName().startsWith("com.example")) throw new RuntimeException(
                "Please change the sample's package name! See README.");

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        // The helper is static and shared by every listener below and by buyItem. From this line
        // on mHelper is non-null, even before setup has finished.
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // On failure no inventory query runs, so the stored no-ads flag keeps its value
                // and native code gets no callback.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.d(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    return;
                }

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // The inventory query sets the no-ads flag again for a user who already owns the
                // item, for example after a reinstall has cleared preferences.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Only the no-ads SKU is looked at. Other owned items are ignored.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                Log.e(TAG, "Failed to query inventory: " + result);
                // An empty item id tells native code the operation ended.
                appStoreUtilCallbackDidFinishBuyItemOperation("");
                return;
            }
            Log.d(TAG, "Query inventory was successful:"+ result);
            String noAdsSku = sContext.getResources().getString(R.string.Purchase_Item__NoAds);
            Purchase Item = inventory.getPurchase(noAdsSku);

            // Ownership only ever sets the flag. Absence never clears it, so a flag saved earlier
            // stays true.
            if (Item != null) {
                Log.d(TAG, "You have:" + Item.getSku());
                setPurchasedNoAds(true);
                appStoreUtilCallbackDidBuyItem(noAdsSku);
                // Sends the same buy/finish pair as a live purchase, so native code sees a
                // restored item the same way as a new one.
                appStoreUtilCallbackDidFinishBuyItemOperation("");
            }else {
                Log.d(TAG, "You don't have:" + noAdsSku);
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        // Exact string match with the payload sent in buyItem. A purchase whose payload is null
        // fails this check.
        return payload.equals(p.getDeveloperPayload());
    }

    // Callback for when a purchase is finished
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Every early exit below calls appStoreUtilCallbackDidFinishBuyItemOperation("") so native
        // code can leave its waiting state.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                Log.e(TAG, "Error mHelper:null"+ result );
                appStoreUtilCallbackDidFinishBuyItemOperation("");
                return;
            }

            if (result.isFailure()) {
                Log.e(TAG, "Error purchasing:" + result);
                appStoreUtilCallbackDidFinishBuyItemOperation("");
                return;
            }

            // The payload is checked before the SKU, so a purchase with a different payload is
            // never recorded.
            if (!verifyDeveloperPayload(purchase)) {
                Log.e(TAG, "Error purchasing. Authenticity verification failed.");
                appStoreUtilCallbackDidFinishBuyItemOperation("");
                return;
            }

            Log.d(TAG, "Purchase successful: purchase.getSku() = " + purchase.getSku());

            if (result.isSuccess()){
                Log.d(TAG, "Query inventory was successful:"+ result);
                String noAdsSku = sContext.getResources().getString(R.string.Purchase_Item__NoAds);
                // Only the no-ads SKU is recorded. A purchase of any other SKU ends here without a
                // native callback.
                if (purchase.getSku().equals(noAdsSku)) {
                    setPurchasedNoAds(true);
                    appStoreUtilCallbackDidBuyItem(noAdsSku);
                    appStoreUtilCallbackDidFinishBuyItemOperation("");
                }
            }
        }
    };

    // Called when the consumption of a purchase is complete; only logs the result.
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");

            }else {
                Log.d(TAG, "Error consuming:" + result);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying helper.");
        // Nulling mHelper is what the listeners' null checks detect, so callbacks that arrive
        // after destroy return early.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling

        if (mHelper != null) {
            // handleActivityResult returns false for results that are not its own request. Those
            // go on to the superclass.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }

    /////////////////////////////////////////////////////////////
    // outer caller
    public static void buyItem(String itemId) {
        Log.d(TAG, "buyItem:" + itemId);

        // Called before onCreate or after onDestroy, buyItem returns here without any native
        // callback.
        if (mHelper == null) {
            Log.e(TAG, "Error mHelper:null");
            return;
        }

        // The result comes back through onActivityResult with RC_REQUEST, then reaches
        // mPurchaseFinishedListener.
        mHelper.launchPurchaseFlow(
                (Cocos2dxActivity) Cocos2dxActivity.getContext(),
                itemId,
                RC_REQUEST,
                mPurchaseFinishedListener,
                payload
        );
    }

    /**
     * Reports the restore as finished at once. Ownership is picked up by the inventory query run
     * after setup.
     */
    public static void restore() {
        Log.d(TAG, "restore");
        appStoreUtilCallbackDidFinishRestoreOperation();
    }
}
