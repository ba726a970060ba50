package jp.co.velsavex.Purchase;

import static com.veldanix.impossiblejourney.TestGame.callNative;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.veldanix.impossiblejourney.R;
import com.veldanix.impossiblejourney.TestGame;
import com.veldanix.impossiblejourney.impossiblejourney;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @Test
    public void unpaidStoreEndsTheOperationWithoutTheFlag() throws Exception {
        impossiblejourney activity = TestGame.launch().get();

        PurchaseActivity.buyItem(activity.getString(R.string.Purchase_Item__NoAds));

        assertFalse(PurchaseActivity.isPurchasedNoAds());
        assertFalse((Boolean) callNative("isPurchasedRemoveAd"));
    }

    @Test
    public void saleWithTheActivitysPayloadStoresTheFlag() throws Exception {
        impossiblejourney activity = TestGame.launch().get();
        String sku = activity.getString(R.string.Purchase_Item__NoAds);
        IabHelper.putOnSale(activity, sku);

        PurchaseActivity.buyItem(sku);

        assertTrue(PurchaseActivity.isPurchasedNoAds());
        assertTrue((Boolean) callNative("isPurchasedRemoveAd"));
    }

    @Test
    public void saleWithAnotherPayloadIsNotRecorded() {
        impossiblejourney activity = TestGame.launch().get();
        String sku = activity.getString(R.string.Purchase_Item__NoAds);
        IabHelper.putOnSale(activity, sku);

        // Buys through a fresh helper with the payload "another" and hands the answer to
        // PurchaseActivity's listener, so only the payload differs from the previous test.
        new IabHelper(activity, "").launchPurchaseFlow(activity, sku, 10001, PurchaseActivity.mPurchaseFinishedListener, "another");

        assertFalse(PurchaseActivity.isPurchasedNoAds());
    }

    @Test
    public void itemOwnedBeforeStartIsFoundByTheInventoryQuery() {
        // The purchase happens before launch, so the assertion below checks only what launch finds
        // in the store.
        TestGame.buyNoAdsInStore();

        TestGame.launch();

        assertTrue(PurchaseActivity.isPurchasedNoAds());
    }

    @Test
    public void buyItemWithoutActivityDoesNothingAndRestoreReturns() {
        ActivityController<impossiblejourney> controller = TestGame.launch();
        String sku = controller.get().getString(R.string.Purchase_Item__NoAds);
        IabHelper.putOnSale(controller.get(), sku);
        // Ends the activity's lifecycle before buying, so buyItem and restore run with no live
        // activity.
        controller.pause().stop().destroy();

        PurchaseActivity.buyItem(sku);
        PurchaseActivity.restore();

        assertFalse(PurchaseActivity.isPurchasedNoAds());
    }
}
