// Stand-in for the billing helper's inventory: the items the user owns, by SKU.
package jp.co.velsavex.Purchase;

import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap = purchases;
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
