// Stand-in for the Play Store billing helper: setup succeeds and the store answers unpaid. It sells an item only after a test's own call to putOnSale; what is bought is kept, with its payload, in the app's preferences.
package jp.co.velsavex.Purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class IabHelper {

    private static final String TAG = "IabHelper";
    private static final String STORE = "IabHelper_store";
    private static final String ON_SALE = "on_sale:";
    private static final String OWNED = "owned:";
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private Context mContext;
    private boolean mDebugLog = false;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The key is ignored; the Play billing helper keeps it to check purchase signatures.
        mContext = ctx.getApplicationContext();
    }

    /** For tests: the store sells this item from now on. */
    public static void putOnSale(Context context, String sku) {
        store(context).edit().putBoolean(ON_SALE + sku, true).commit();
    }

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        // Answers at once; the real helper binds the billing service and answers later.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Map<String, Purchase> owned = new HashMap<String, Purchase>();
        // Calls back before returning; the real helper queries on another thread and answers
        // later.
        for (Map.Entry<String, ?> record : store(mContext).getAll().entrySet()) {
            if (record.getKey().startsWith(OWNED)) {
                String sku = record.getKey().substring(OWNED.length());
                owned.put(sku, new Purchase(sku, (String) record.getValue()));
            }
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned));
    }

    /** The store answers at once, so no activity result is left for handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        SharedPreferences store = store(mContext);
        if (mDebugLog) {
            Log.d(TAG, "launchPurchaseFlow " + sku);
        }
        if (!store.getBoolean(ON_SALE + sku, false)) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Item unavailable"), null);
            return;
        }
        store.edit().putString(OWNED + sku, extraData).commit();
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(sku, extraData));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Always false; the real helper returns true for the purchase flow's request code.
        return false;
    }

    public void dispose() {
        mContext = null;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
